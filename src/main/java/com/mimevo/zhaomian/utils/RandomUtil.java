/*
 * Random index pairs returned in a five-slot array.
 */
package com.mimevo.zhaomian.utils;

public class RandomUtil {
	public static int[] randomPairs(int max_i, int max_j) {
		int[] idx = new int[]{
				0, 0, 0, 0, 0
		};

		for (int i = 0; i < 4; i = i + 2) {
			// Even slots take values in [0, max_j) and odd slots in [0, max_i); slots 0 to 3 are
			// filled and slot 4 stays 0.
			idx[i] = (int) (Math.random() * max_j);
			idx[i + 1] = (int) (Math.random() * max_i);
		}
		return idx;
	}

	public static int[] randomPair(int max_i, int max_j) {
		int[] idx = new int[]{
				0, 0, 0, 0, 0
		};
		idx[0] = (int) (Math.random() * max_j);
		idx[1] = (int) (Math.random() * max_i);
		return idx;
	}
}

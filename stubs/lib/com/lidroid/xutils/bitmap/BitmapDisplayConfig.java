// Stand-in for xUtils 2's BitmapDisplayConfig: passed to BitmapLoadCallBack.onLoadCompleted, holds nothing.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}

// Stand-in for xUtils 2's BitmapLoadFrom: where a bitmap came from (here always fetched from its URI).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}

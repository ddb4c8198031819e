/*
 * Shows one image full screen: onCreate loads the "url" extra into the ImageView through xUtils
 * BitmapUtils, and any touch closes the activity.
 */
package com.mimevo.zhaomian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mimevo.zhaomian.R;
import com.lidroid.xutils.BitmapUtils;

public class OrderBigImage extends Activity {

    private ImageView bigImage;  // image控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");  // 图片的URL
        setContentView(R.layout.order_image_big);
        bigImage = (ImageView) findViewById(R.id.iv_big_image);
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(bigImage, url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, including the first down event, so a single tap dismisses the
        // viewer.
        finish();   // 屏幕触屏即可关闭当前大图的Activity
        return true;
    }
}

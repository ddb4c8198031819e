// Stand-in for xUtils 2's BitmapUtils: loads an image over HTTP and shows it on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private Context context;
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /** With a callback nothing is set on the view: the callback gets the bitmap. */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Downloads the image on every call; unlike xUtils, this stub keeps no memory or
                // disk cache.
                final Bitmap bitmap = loadBitmap(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            if (bitmap != null) {
                                callBack.onLoadCompleted(container, uri, bitmap, displayConfig, BitmapLoadFrom.URI);
                            } else {
                                // Passes null where xUtils passes the configured load-failed
                                // drawable.
                                callBack.onLoadFailed(container, uri, null);
                            }
                        } else if (bitmap != null) {
                            if (container instanceof ImageView) {
                                ((ImageView) container).setImageBitmap(bitmap);
                            } else {
                                container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadBitmap(String uri) {
        try {
            InputStream in = new URL(HttpUtils.encodeUrl(uri)).openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}

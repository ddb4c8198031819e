// Stand-in for xUtils 2's ViewUtils: fills @ViewInject fields from a view tree.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void inject(Object handler, View root) {
        // Fills @ViewInject fields only; xUtils also binds @OnClick-style event methods, which
        // this stub skips.
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            // 找不到的 id 不动原来的值 (同一对象可从几个根视图注入)
            View view = root.findViewById(viewInject.value());
            if (view != null) {
                field.setAccessible(true);
                try {
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}

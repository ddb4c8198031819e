// Stand-in for Umeng's UmengUpdateAgent (app self-update): does nothing, no update is checked or offered.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}

package com.mimevo.zhaomian;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mimevo.zhaomian.activity.MainActivity;
import com.mimevo.zhaomian.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app as Android would, from its launcher SplashActivity, against the
 * backend stand-in; prints what the main screen shows and saves a picture of it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        ((android.view.ViewGroup) splash.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        // Three seconds on the main looper's clock let the splash run its delayed start of the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Takes the main screen from the intent the splash started; the splash finishes itself.
        MainActivity main = (MainActivity) follow(splash);
        final ListView homeList = (ListView) main.findViewById(R.id.home_listview);
        // Row 0 of the home list is not a listing, so more than one row means listings have
        // arrived.
        waitUntil("the home tab to load", () -> homeList.getCount() > 1);
        // Lets posts made after the rows arrived run before the screen is read and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        for (String text : shownTexts(screen)) {
            System.out.println(text);
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/main-screen.png");
    }
}

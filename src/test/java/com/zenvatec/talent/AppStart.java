/*
 * Launches the app's launcher activity under Robolectric with native graphics, runs the main
 * looper for about three seconds, then prints every visible non-empty text and saves a PNG of the
 * window. The server URL is resolved first through AppTestSupport.server, so the activity's
 * network calls already see the talent.server property it sets. The launch intent comes from the
 * package manager, so whichever activity the manifest marks as launcher is the one started.
 */
package com.zenvatec.talent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in server (unless talent.server names one), launches the manifest's
 * launcher under Robolectric, prints what the screen shows and writes target/start.png. Not a test: surefire runs it
 * only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Server: " + AppTestSupport.server());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The component's class name is resolved by reflection and narrowed to Activity so
        // Robolectric can build it with the same intent the launcher would send.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        final Activity activity = controller.get();
        // A fixed three-second window rather than a condition: draining the looper every 50 ms
        // lets answers from network threads be posted and handled before the screen is read.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getName() + ":");
        System.out.println(AppTestSupport.shownText(root));
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window
        // as setup measured it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}

/*
 * Walks the app's start as a user would: MainActivity opens a policy dialog and then a
 * location-use dialog, each agreed to by a click, the requested permissions are granted, and the
 * activity it starts next is built from the captured intent. Native graphics mode lets each screen
 * be drawn to a real bitmap, which save writes as a PNG under target/screens.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): launches MainActivity as Android would, agrees to the policy and to
 * the location use by clicking, grants the location permissions and arrives at FutureTaxiGlx,
 * saving a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        save("1-policy", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        MainActivityTest.click(R.id.agree_button);
        save("2-location-use", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        MainActivityTest.click(R.id.agree_button);
        MainActivityTest.grantRequestedPermissions(main);
        MainActivityTest.grantRequestedPermissions(main);

        // Building the next screen from the intent MainActivity started gives it the same extras
        // the app passed.
        Intent next = MainActivityTest.nextStarted(main);
        Activity screen = Robolectric.buildActivity(FutureTaxiGlx.class, next).setup().get();
        // Runs the work posted to the main thread so the screen is drawn after its startup tasks.
        shadowOf(Looper.getMainLooper()).idle();
        save("3-future-taxi-glx", screen.getWindow().getDecorView());
        assertEquals(FutureTaxiGlx.class.getName(), next.getComponent().getClassName());
    }

    static void save(String name, View view) throws Exception {
        // A dialog's decor view may not be laid out yet; it is measured at 480 wide and up to 800
        // high so the bitmap is not zero-sized, which createBitmap refuses.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The quality value 100 is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}

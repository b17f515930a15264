/*
 * Robolectric tests of MyProgressDlg on a plain activity. start registers a finish listener that
 * counts down a latch and shows a bar with a maximum of 2. Each test then lets the bar count,
 * stops it or cancels it, and runs main-looper posts until the bar is gone. The latch then shows
 * whether OnFinish ran.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.melrorio.mdc_futuretaxiglx.dialogs.MyProgressDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** MyProgressDlg counts once a second to its maximum; cancel and stop end it early. */
@RunWith(RobolectricTestRunner.class)
public class MyProgressDlgTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A count of 1: zero afterwards means OnFinish ran, and 1 means it did not.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    private ProgressDialog start(MyProgressDlg dlg) {
        dlg.setOnFinishListener(finished::countDown);
        dlg.startprgDlg("Loading", 2);
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        assertEquals(2, bar.getMax());
        return bar;
    }

    /** Runs the worker's posts on the main looper until it has dismissed the bar. */
    private static void awaitDismissed(ProgressDialog bar) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, before the assertion below fails.
        for (int i = 0; i < 200 && bar.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(bar.isShowing());
    }

    @Test
    public void countsToItsMaximumAndCallsOnFinish() throws Exception {
        ProgressDialog bar = start(new MyProgressDlg(activity));
        // The listener releases the latch; the bar may still be showing until awaitDismissed runs
        // the worker's posts.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        awaitDismissed(bar);
        // Progress ends at the maximum of 2.
        assertEquals(2, bar.getProgress());
    }

    @Test
    public void stopEndsItWithoutOnFinish() throws Exception {
        MyProgressDlg dlg = new MyProgressDlg(activity);
        ProgressDialog bar = start(dlg);
        dlg.stopprgDlg();
        // the worker dismisses the bar after it has passed the OnFinish check
        awaitDismissed(bar);
        assertEquals(1, finished.getCount());
    }

    @Test
    public void cancelEndsItWithoutOnFinish() throws Exception {
        ProgressDialog bar = start(new MyProgressDlg(activity));
        // Cancelling the dialog itself, rather than calling stopprgDlg, must also keep OnFinish
        // from running.
        bar.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isShowing());
        // a full run would finish in 2.5 s
        assertFalse(finished.await(4, TimeUnit.SECONDS));
    }
}

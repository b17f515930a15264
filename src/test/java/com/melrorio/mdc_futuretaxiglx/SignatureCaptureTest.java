/*
 * Drives the signature capture view with synthetic touch events and a test listener that serves as
 * both its minimum-dimensions and canvas-restore listener. The listener records what the view
 * tells it and can hold bytes for the view to draw back. The tests cover when the view reports
 * that strokes reach the minimum size, that touch can be switched off, that stored bytes are
 * consumed when the view is laid out, and that the signature activity's Cancel finishes with no
 * result.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;

import com.melrorio.mdc_futuretaxiglx.sign.ComponentSignatureCapture;
import com.melrorio.mdc_futuretaxiglx.sign.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signature view's strokes, minimum size, touch switch and restore, and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class SignatureCaptureTest {

    /**
     * Holds only flags and bytes: satisfied is set by the view and read back by it, told marks the
     * satisfied notice, and cleared marks that the restore data was taken.
     */
    static class Listener implements ComponentSignatureCapture.OnMinimumDimensionsListener,
            ComponentSignatureCapture.ComponentSignatureCaptureCanvasRestoreListener {
        boolean satisfied, told, cleared;
        byte[] saved;

        @Override public void setMinimumDimensionsSatisfied(boolean s) { satisfied = s; }
        @Override public void onMinimumDimensionsSatisfied() { told = true; }
        @Override public boolean isMinimumDimensionsSatisfied() { return satisfied; }
        @Override public byte[] getBitmapDataToRestoreToCanvas() { return saved; }
        @Override public void clearBitmapDataToRestoreToCanvas() { cleared = true; saved = null; }
        @Override public boolean hasBitmapDataToRestoreToCanvas() { return saved != null; }
    }

    /**
     * One stroke is a down, a move to the midpoint and an up; the result is only whether the down
     * event was handled, which is false when touch is off.
     */
    private static boolean stroke(ComponentSignatureCapture view, float x0, float y0, float x1, float y1) {
        boolean handled = view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
        return handled;
    }

    private static ComponentSignatureCapture view(Listener listener) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentSignatureCapture view = new ComponentSignatureCapture(activity);
        // The minimum of 150 by 25 set here is what the first test's strokes are sized against.
        view.setMinimumDimensionsListener(150f, 25f, listener);
        view.setCanvasRestoreListener(listener);
        return view;
    }

    @Test
    public void strokesTellTheListenerOnceTheySpanTheMinimumSize() {
        Listener listener = new Listener();
        ComponentSignatureCapture view = view(listener);

        // Alone this stroke spans 140 by 20, short of 150 by 25, so no notice yet.
        assertTrue(stroke(view, 10, 10, 150, 30));
        assertFalse(listener.told);
        // a second stroke widens what the strokes span together
        stroke(view, 100, 40, 160, 40);
        // Together the strokes span x 10 to 160 and y 10 to 40, that is 150 by 30, which reaches
        // 150 by 25.
        assertTrue(listener.told);
        assertTrue(listener.satisfied);
    }

    @Test
    public void touchSwitchedOffDrawsNothing() {
        Listener listener = new Listener();
        ComponentSignatureCapture view = view(listener);
        view.enableTouchEvents(false);

        // With touch off the down event is not handled and no size is reported.
        assertFalse(stroke(view, 0, 0, 300, 100));
        assertFalse(listener.told);
    }

    @Test
    public void savedBitmapBytesAreDrawnBackOnceWhenTheViewIsSized() {
        Listener listener = new Listener();
        listener.saved = new byte[]{1, 2, 3};
        ComponentSignatureCapture view = view(listener);

        // Laying the view out at a real size triggers the restore: the view takes the bytes and
        // clears them, so they are drawn back once.
        view.layout(0, 0, 300, 120);
        assertTrue(listener.cleared);
        assertNull(listener.saved);
    }

    @Test
    public void cancelReturnsNoSignature() {
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        activity.findViewById(R.id.fragment_transaction_signature_capture_button_cancel).performClick();

        // Cancel sets RESULT_CANCELED with no data and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Builds a signature in two layers: the stroke in progress lives in a Path, and on finger lift it
 * is painted onto an off-screen bitmap, so onDraw paints the bitmap and then the live path. The
 * bitmap is recreated on every size change, copying the old picture and then any restore bytes
 * onto it. Every touch point widens a bounding box that drives the minimum-size listener. The
 * bitmap exists only after the first positive sizing; a stroke lifted before that is drawn on
 * screen but not kept.
 */
package com.melrorio.mdc_futuretaxiglx.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature view: draws the finger strokes in black on white, tells its listener once the strokes
 * span the minimum width and height, and on sizing draws back the bitmap bytes that its restore
 * listener holds. Touch can be switched off.
 */
public class ComponentSignatureCapture extends View {

    /**
     * The view keeps no flag of its own: it asks isMinimumDimensionsSatisfied, and only when that
     * is false and the extent is large enough does it set the flag true and then call
     * onMinimumDimensionsSatisfied.
     */
    public interface OnMinimumDimensionsListener {
        void setMinimumDimensionsSatisfied(boolean minimumDimensionsSatisfied);
        void onMinimumDimensionsSatisfied();
        boolean isMinimumDimensionsSatisfied();
    }

    /**
     * Asked on each positive sizing; the restore bytes are used once and cleared afterwards, even
     * when they fail to decode.
     */
    public interface ComponentSignatureCaptureCanvasRestoreListener {
        byte[] getBitmapDataToRestoreToCanvas();
        void clearBitmapDataToRestoreToCanvas();
        boolean hasBitmapDataToRestoreToCanvas();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private boolean touchEnabled = true;

    /**
     * Both stay 0 until setMinimumDimensionsListener is called, so with 0 and 0 the first touch
     * point already satisfies the listener.
     */
    private float minDimX, minDimY;
    private OnMinimumDimensionsListener minimumDimensionsListener;
    private ComponentSignatureCaptureCanvasRestoreListener canvasRestoreListener;
    //extent of all strokes so far
    private float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;

    public ComponentSignatureCapture(Context context) {
        this(context, null);
    }

    public ComponentSignatureCapture(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in pixels, with round caps and joins so short segments join without gaps.
        paint.setStrokeWidth(4f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMinimumDimensionsListener(float minX, float minY, OnMinimumDimensionsListener listener) {
        minDimX = minX;
        minDimY = minY;
        minimumDimensionsListener = listener;
    }

    public void setCanvasRestoreListener(ComponentSignatureCaptureCanvasRestoreListener listener) {
        canvasRestoreListener = listener;
    }

    public void enableTouchEvents(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the existing bitmap rather than creating an empty one.
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        // The old picture is copied at the top-left without scaling, so shrinking the view crops
        // the signature and growing it leaves white margins.
        if (old != null) {
            bitmapCanvas.drawBitmap(old, 0, 0, null);
        }
        if (canvasRestoreListener != null && canvasRestoreListener.hasBitmapDataToRestoreToCanvas()) {
            byte[] data = canvasRestoreListener.getBitmapDataToRestoreToCanvas();
            // decodeByteArray gives null for bytes it cannot decode; then nothing is drawn, but
            // the data is still cleared below.
            Bitmap saved = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (saved != null) {
                bitmapCanvas.drawBitmap(saved, 0, 0, null);
            }
            canvasRestoreListener.clearBitmapDataToRestoreToCanvas();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // The unfinished stroke is drawn over the bitmap until lift commits it.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means the view gets no further events of that gesture.
        if (!touchEnabled) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event batches points since the previous one; adding each keeps fast
                // strokes from becoming straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    extend(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                if (bitmapCanvas != null) bitmapCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions leave the path, extent and listener untouched.
                return false;
        }
        // The current point of every down, move and up event widens the extent.
        extend(x, y);
        invalidate();
        return true;
    }

    private void extend(float x, float y) {
        left = Math.min(left, x);
        right = Math.max(right, x);
        top = Math.min(top, y);
        bottom = Math.max(bottom, y);
        OnMinimumDimensionsListener listener = minimumDimensionsListener;
        // Example: minDimX 100, a stroke from x=50 to x=160 gives right - left = 110 ≥ 100, so it
        // fires once the height also reaches minDimY.
        if (listener != null && !listener.isMinimumDimensionsSatisfied()
                && right - left >= minDimX && bottom - top >= minDimY) {
            listener.setMinimumDimensionsSatisfied(true);
            listener.onMinimumDimensionsSatisfied();
        }
    }
}

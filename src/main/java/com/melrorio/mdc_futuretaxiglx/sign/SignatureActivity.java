/*
 * Shows a signature-capture screen with cancel and done buttons and returns the drawing to the
 * caller as an activity result. Tapping done turns off touch on the capture view, renders that
 * view into a bitmap, compresses it to JPEG and finishes with RESULT_OK and the bytes under the
 * "signature" extra. Cancel finishes with RESULT_CANCELED and no data. The callbacks handed to
 * ComponentSignatureCapture report nothing to restore and always answer false when asked whether
 * the minimum dimensions are met.
 */
package com.melrorio.mdc_futuretaxiglx.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melrorio.mdc_futuretaxiglx.R;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends Activity implements ComponentSignatureCapture.OnMinimumDimensionsListener,
        ComponentSignatureCapture.ComponentSignatureCaptureCanvasRestoreListener,
        View.OnClickListener {

    /**
     * Passed to the capture view as the X and Y minimums through setMinimumDimensionsListener.
     */
    private static final float MIN_DIM_X = 150f, MIN_DIM_Y = 25f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getIntent();

        ViewGroup viewGroup = findViewById(R.id.container);
        View view = LayoutInflater.from(this).inflate(R.layout.signature_capture_view, null);
        view.findViewById(R.id.fragment_transaction_signature_capture_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.fragment_transaction_signature_capture_button_done).setOnClickListener(this);
        ((ComponentSignatureCapture)view.findViewById(R.id.fragment_transaction_signature_capture_component_signatureview)).setMinimumDimensionsListener(MIN_DIM_X,MIN_DIM_Y,this);
        ((ComponentSignatureCapture)view.findViewById(R.id.fragment_transaction_signature_capture_component_signatureview)).setCanvasRestoreListener(this);
        setContentView(view);

    }

    @Override
    public void setMinimumDimensionsSatisfied(boolean minimumDimensionsSatisfied) {
        //do nothing
    }

    @Override
    public byte[] getBitmapDataToRestoreToCanvas() {
        // An empty array, paired with hasBitmapDataToRestoreToCanvas returning false, gives the
        // view nothing to redraw.
        return new byte[0];
    }

    @Override
    public void clearBitmapDataToRestoreToCanvas() {
        //do nothing
    }

    @Override
    public void onMinimumDimensionsSatisfied() {
        //do nothing
    }

    @Override
    public boolean hasBitmapDataToRestoreToCanvas() {
        return false;
    }

    @Override
    public boolean isMinimumDimensionsSatisfied() {
        return false;
    }

    /**
     * createBitmap rejects a zero width or height, so this needs the view to have been measured,
     * which holds once the screen is laid out and a button can be tapped. draw paints the view,
     * strokes included, onto the bitmap's canvas.
     */
    public void getSignatureViewBitmapForProcessing() {
        ComponentSignatureCapture componentSignatureCapture = getSignatureView();
        Bitmap bitmap = Bitmap.createBitmap(componentSignatureCapture.getMeasuredWidth(), componentSignatureCapture.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas signatureCanvas = new Canvas(bitmap);
        componentSignatureCapture.draw(signatureCanvas);

        // Returns the bitmap information in bytes
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent parts of the view do not stay transparent in
        // the result.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Intent intent = new Intent();
        intent.putExtra("signature", byteArray );
        setResult(Activity.RESULT_OK, intent);

        // toByteArray has already copied the bytes out of the stream, so the bitmap's pixels can
        // be freed before finishing.
        bitmap.recycle();

        finish();
    }

    private ComponentSignatureCapture getSignatureView() {
        return findViewById(R.id.fragment_transaction_signature_capture_component_signatureview);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.fragment_transaction_signature_capture_button_cancel) {
            onCancelClicked();
        } else if (id == R.id.fragment_transaction_signature_capture_button_done) {
            onSignatureDoneClicked();
        }
    }

    private void onCancelClicked() {
        getSignatureView().enableTouchEvents(false);

        setResult(RESULT_CANCELED);
        finish();
    }

    private void onSignatureDoneClicked() {
        // Touch is turned off before drawing so the bitmap matches what is on screen.
        getSignatureView().enableTouchEvents(false);

        getSignatureViewBitmapForProcessing();
    }
}

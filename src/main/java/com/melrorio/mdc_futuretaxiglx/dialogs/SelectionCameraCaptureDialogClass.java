/*
 * Shows four buttons over the fragment_camera_capture layout and records which one closed the
 * dialog. Gallery and Camera pass their work to system image pickers through the owning activity,
 * so the picked image goes to that activity and not to this dialog.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melrorio.mdc_futuretaxiglx.R;

/**
 * Dialog with Cancel, Gallery, Camera and Upload buttons. Callers read getSelection() after it
 * closes: it holds the id name of the button that closed it, or "" for none. Gallery and Camera
 * start their pickers for a result, which comes back to the owning activity's onActivityResult
 * with ACTION_REQUEST_GALLERY or ACTION_REQUEST_CAMERA.
 */
public class SelectionCameraCaptureDialogClass extends Dialog implements
		android.view.View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; the owning activity compares the returned
     * requestCode with these two to tell a gallery pick from a camera capture.
     */
    public static final int ACTION_REQUEST_GALLERY = 1301;
    public static final int ACTION_REQUEST_CAMERA = 1302;
    public Context c;
	String selection = "";
	private String selectionCarNo;
	private String selectionDriverNo;
	private String selectionDocType;

	public SelectionCameraCaptureDialogClass(Context context, String carNo, String driverNo, String docType) {
		super(context);
		c = context;
		selectionCarNo= carNo;
		selectionDriverNo= driverNo;
		selectionDocType= docType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_camera_capture);
		// A missing button id throws inside this block and the exception is only printed, so the
		// buttons after the failing one get no listener and no label.
		try {
			Button b;
			
				b = findViewById(R.id.rv_top_l_btn);
				b.setOnClickListener(this);
				b.setText("Cancel");
				b = findViewById(R.id.rv_top_ml_btn);
				b.setOnClickListener(this);
				b.setText("Gallery");
				b = findViewById(R.id.rv_top_mr_btn);
				b.setOnClickListener(this);
				b.setText("Camera");
				b = findViewById(R.id.rv_top_r_btn);
				b.setOnClickListener(this);
				b.setText("Upload");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    @SuppressWarnings("UnusedAssignment")
	public void onClick(View v) {
		// Cancel and Upload set selection and close. Gallery sets selection but keeps the dialog
		// open while the chooser runs, and Camera leaves selection as it was.
		switch (v.getId()) {
		case R.id.rv_top_l_btn:
			selection = "rv_top_l_btn" ;
			dismiss();
			break;
		case R.id.rv_top_r_btn:
			// setValues returns true, so Upload always records its id and closes.
			if(setValues()){
				selection = "rv_top_r_btn" ;
				dismiss();
			}
			break;
		case R.id.rv_top_ml_btn:
			selection = "rv_top_ml_btn";
			// The cast below needs the dialog's Context to be an Activity; any other Context
			// throws ClassCastException there.
			Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
			intentGallery.setType("image/*");
			Intent intentChooseImage = Intent.createChooser(intentGallery, "Choose a Picture");
			((Activity) c).startActivityForResult(intentChooseImage, ACTION_REQUEST_GALLERY);

			break;
		case R.id.rv_top_mr_btn:
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			((Activity) c).startActivityForResult(intentCamera, ACTION_REQUEST_CAMERA);
			break;
		default:
			selection = "";
			dismiss();
			break;
		}
	}

	public String getSelection(){
		return selection;
	}

	public boolean setValues(){
		return true;
	}

}

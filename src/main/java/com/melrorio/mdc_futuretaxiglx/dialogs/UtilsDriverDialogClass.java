/*
 * Presents the utils_driver_dialog layout as a title-less dialog whose six buttons, arranged in
 * three rows of left and right, all report to this class. After onCreate wires the listeners, a
 * click stores the pressed button's id name and dismisses the dialog. The caller reads
 * getSelection afterwards.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melrorio.mdc_futuretaxiglx.R;

public class UtilsDriverDialogClass extends Dialog implements android.view.View.OnClickListener {

	public Context c;
	
	String selection = "";
	
	public UtilsDriverDialogClass(Context c) {
		super(c);
		this.c = c;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.utils_driver_dialog);
		
		Button top_l_btn = findViewById(R.id.rv_top_l_btn);
		Button top_r_btn = findViewById(R.id.rv_top_r_btn);
		
		Button mid_l_btn = findViewById(R.id.rv_mid_l_btn);
		Button mid_r_btn = findViewById(R.id.rv_mid_r_btn);
		
		Button bot_l_btn = findViewById(R.id.rv_bot_l_btn);
		Button bot_r_btn = findViewById(R.id.rv_bot_r_btn);
		
		top_l_btn.setOnClickListener(this);
		top_r_btn.setOnClickListener(this);
		mid_l_btn.setOnClickListener(this);
		mid_r_btn.setOnClickListener(this);
		bot_l_btn.setOnClickListener(this);
		bot_r_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

		// Known buttons map to their id names, for example the bottom-right button gives
		// "rv_bot_r_btn". Any other view id stores an empty string. Every branch dismisses the
		// dialog.
		switch (v.getId()) {
		case R.id.rv_top_r_btn:
			selection = "rv_top_r_btn";
			dismiss();
			break;
		case R.id.rv_top_l_btn:
			selection = "rv_top_l_btn";
			dismiss();
			break;
		case R.id.rv_mid_r_btn:
			selection = "rv_mid_r_btn";
			dismiss();
			break;
		case R.id.rv_mid_l_btn:
			selection = "rv_mid_l_btn";
			dismiss();
			break;
		case R.id.rv_bot_r_btn:
			selection = "rv_bot_r_btn";
			dismiss();
			break;
		case R.id.rv_bot_l_btn:
			selection = "rv_bot_l_btn";
			dismiss();
			break;
		default:
			selection = "";
			dismiss();
			break;
		}
	}
	
	/**
	 * Returns the value stored by the last click; it starts empty and is not reset between
	 * showings.
	 */
	public String getSelection() {
		return selection;
	}
}

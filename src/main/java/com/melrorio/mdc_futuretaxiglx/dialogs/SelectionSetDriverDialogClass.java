/*
 * Shows a title-less form dialog that prefills a mobile number and password, lets the user edit
 * them, and reports which top button closed it. Prefill values and the button mode come from the
 * second constructor or from setSelectionSetDriverDialogClass. onCreate, and the setter on an
 * existing dialog, apply them through setFormText and then setFormAtt. After dismissal the caller
 * reads getSelection and the getters. dialogMode starts as simple and nothing here changes it, so
 * name and email stay hidden.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrorio.mdc_futuretaxiglx.R;

public class SelectionSetDriverDialogClass extends Dialog implements android.view.View.OnClickListener {

	public Context c;
	
	private String selectionName = "";
	private String selectionEmail = "";
	private String selectionMobile = "";
	private String selectionPassword = "";
	
	/**
	 * Button mode, such as "OkCancel" or "YesNo", that setFormAtt turns into the labels and
	 * visibility of the two top buttons.
	 */
	private String strBtnAct = "";
	
	private String dialogMode = "simple";  //detailed or simple
	
	/**
	 * Id name of the button that closed the dialog, or empty when no top button did or the setter
	 * reset it.
	 */
	String selection = "";
	
	public SelectionSetDriverDialogClass(Context c) {
		super(c);
		this.c = c;
	}
	
	public SelectionSetDriverDialogClass(Context c, String selectionMobile, String selectionPassword 
			, String strBtnAct) {
		super(c);
		this.c = c;
		
		this.selectionMobile = selectionMobile;
		this.selectionPassword = selectionPassword;
		this.strBtnAct = strBtnAct;
	}
	
	public void setSelectionSetDriverDialogClass(String selectionMobile, String selectionPassword 
			, String strBtnAct) {
		this.selectionMobile = selectionMobile;
		this.selectionPassword = selectionPassword;
		this.strBtnAct = strBtnAct;
		// Cleared so a reused dialog does not report the result of its previous showing.
		selection = "";
		
		setFormText();
		setFormAtt();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_set_driver);
		
		setFormText();
		setFormAtt();
	}
	
	private void setFormText() {
		// Before onCreate sets the content view, findViewById returns null, so the setter throws
		// here on an unshown dialog. The catch only prints the error, and onCreate applies the
		// stored values later.
		try {
			((EditText)findViewById(R.id.edittext_name)).setText(selectionName);
			((EditText)findViewById(R.id.edittext_email)).setText(selectionEmail);
			((EditText)findViewById(R.id.edittext_mobile_number)).setText(selectionMobile);
			((EditText)findViewById(R.id.edittext_password)).setText(selectionPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setFormAtt() {
		try {
			Button btnLeft = findViewById(R.id.rv_top_l_btn);
			btnLeft.setOnClickListener(this);
			// Single-word modes hide the left button, while paired modes relabel it as the cancel
			// or no choice.
			if (strBtnAct.equals("Ok")) {
				btnLeft.setVisibility(View.GONE);
			}
			else if (strBtnAct.equals("OkCancel")) {
				btnLeft.setText("Cancel"); 
			}
			else if (strBtnAct.equals("Yes")) {
				btnLeft.setVisibility(View.GONE);	
			}
			else if (strBtnAct.equals("YesNo")) {
				btnLeft.setText("No"); 
			}
			else if (strBtnAct.equals("Done")) {
				btnLeft.setVisibility(View.GONE);	
			}
			else if (strBtnAct.equals("DoneCancel")) {
				btnLeft.setText("Cancel"); 
			}
			else if (strBtnAct.equals("Set")) {
				btnLeft.setVisibility(View.GONE);	
			}
			else if (strBtnAct.equals("SetCancel")) {
				btnLeft.setText("Cancel"); 
			} 
			else { //default
				btnLeft.setText("Cancel"); 		
			}
			
			Button btnRight = findViewById(R.id.rv_top_r_btn);
			btnRight.setOnClickListener(this);
			if (strBtnAct.equals("Ok")) {
				btnRight.setText("Ok"); 
			}
			else if (strBtnAct.equals("OkCancel")) {
				btnRight.setText("Ok"); 
			}
			else if (strBtnAct.equals("Yes")) {
				btnRight.setText("Yes"); 		
			}
			else if (strBtnAct.equals("YesNo")) {
				btnRight.setText("Yes"); 
			}
			else if (strBtnAct.equals("Done")) {
				btnRight.setText("Done"); 		
			}
			else if (strBtnAct.equals("DoneCancel")) {
				btnRight.setText("Done"); 
			}
			else if (strBtnAct.equals("Set")) {
				btnRight.setText("Set"); 		
			}
			else if (strBtnAct.equals("SetCancel")) {
				btnRight.setText("Set"); 
			} 
			else { //default
				// An unknown mode becomes the right label itself, so "Save" gives a "Save" button
				// beside "Cancel".
				btnRight.setText(strBtnAct); 		
			}
			
			if (dialogMode.equals("simple")) {
				findViewById(R.id.edittext_name).setVisibility(View.GONE);
				findViewById(R.id.edittext_email).setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_top_r_btn:
			// The right button closes the dialog only when validation passes; otherwise it stays
			// open after the toast.
			if (setValues()) {
				selection = "rv_top_r_btn";
				dismiss();
			}
			break;
		case R.id.rv_top_l_btn:
			// The left button skips setValues, so the getters keep the prefilled values rather
			// than the edited text.
			selection = "rv_top_l_btn";
			dismiss();
			break;
		default:
			selection = "";
			dismiss();
			break;
		}
	}
	
	private boolean setValues() {
		// All four fields are copied before validation, so even a rejected attempt overwrites the
		// stored values.
		selectionName = ((EditText)findViewById(R.id.edittext_name)).getText().toString();	    
		selectionEmail = ((EditText)findViewById(R.id.edittext_email)).getText().toString();
		selectionMobile = ((EditText)findViewById(R.id.edittext_mobile_number)).getText().toString();
		selectionPassword = ((EditText)findViewById(R.id.edittext_password)).getText().toString();
		
		if (dialogMode.equals("simple")) {
			// Simple mode requires only a mobile number; an empty password passes.
			if (selectionMobile.equals("")) {
				Toast.makeText(c, "Please enter your mobile number", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		else {
			// Detailed mode rejects the input if either name or email is empty.
			if (selectionName.equals("") || selectionEmail.equals("")) {
				Toast.makeText(c, "Please enter your name or email", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		
		return true;
	}
	
	public String getName() {
		return selectionName;
	}	
	
	public String getEmail() {
		return selectionEmail;
	}
	
	public String getMobile() {
		return selectionMobile;
	}
	
	public String getPassword() {
		return selectionPassword;
	}
	
	public String getSelection() {
		return selection;
	}
}

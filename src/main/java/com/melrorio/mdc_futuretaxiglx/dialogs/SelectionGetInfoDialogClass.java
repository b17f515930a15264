/*
 * Collects name, email, mobile number and password in one form. A mode string decides the visible
 * fields, hints and required fields, and a label string decides the button text. onCreate inflates
 * the layout, then setFormText fills and locks the fields and setFormAtt sets the buttons and
 * visibility. The public setters run the same two steps again, so one instance can be shown again
 * with new data. The right button closes the dialog only when setValues accepts the input, and
 * callers read getSelection() and the getters afterwards.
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

public class SelectionGetInfoDialogClass extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Id name of the button that closed the dialog, or "" before any close; both constructors and
	 * both setters reset it to "".
	 */
	String selection ;
	public Context c;
	private String strBtnAct ;
    private String dialogMode;
	private String selectionName;
	private String selectionEmail;
	private String selectionMobile;
	private String selectionPassword;

    /**
     * Defaults to "Simple" mode with an empty label, so the right button shows empty text and the
     * left one reads "Cancel".
     */
    public SelectionGetInfoDialogClass(Context context){
        super(context);
        c = context;
        selectionName = "";
        selectionEmail = "";
        selectionMobile = "";
        selectionPassword = "";
        strBtnAct = "";
        dialogMode = "Simple";
        selection = "";
    }

	public SelectionGetInfoDialogClass(Context context, String name, String email, String mobile, String password, String thisOneLabel, String mode) {
		super(context);
		c = context;
		selectionName = name;
		selectionEmail = email;
		selectionMobile = mobile;
		selectionPassword = password;
		strBtnAct = thisOneLabel;
        dialogMode=mode;
        selection = "";
	}

    /**
     * Replaces the data, label and mode and clears selection, then refreshes the text and buttons
     * so a reused dialog shows the new setup.
     */
    public void setSelectionGetInfoDialogClass(String name, String email, String mobile, String password, String thisOneLabel, String mode) {
        selectionName = name;
        selectionEmail = email;
        selectionMobile = mobile;
        selectionPassword = password;
        strBtnAct = thisOneLabel;
        dialogMode=mode;
        selection = "";
        setFormText();
        setFormAtt();
    }

    /**
     * Works like the six-argument setter but keeps the current label and mode, so only the field
     * text and locks are refreshed.
     */
    public void setSelectionGetInfoDialogClass(String name, String email, String mobile, String password) {
        selectionName = name;
        selectionEmail = email;
        selectionMobile = mobile;
        selectionPassword = password;
        selection = "";
        setFormText();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_set_driver);
        setFormText();
        setFormAtt();
	}

    /**
     * Name, email and mobile are each editable only while their value is empty, so prefilled data
     * is read-only; a mobile of "0400" locks that field. The password keeps whatever enabled state
     * the layout gave it.
     */
    private void setFormText(){
        try {
            EditText et;

            et = findViewById(R.id.edittext_name);
            et.setText(selectionName);
            et.setEnabled(selectionName.equals(""));
            et = findViewById(R.id.edittext_email);
            et.setText(selectionEmail);
            et.setEnabled(selectionEmail.equals(""));
            et = findViewById(R.id.edittext_mobile_number);
            et.setText(selectionMobile);
            et.setEnabled(selectionMobile.equals(""));
            et = findViewById(R.id.edittext_password);
            et.setText(selectionPassword);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFormAtt(){
		try {
			Button b;
	
            b = findViewById(R.id.rv_top_l_btn);
            b.setOnClickListener(this);
            // Made visible first because an earlier call may have set it to GONE for a label such
            // as "Ok".
            b.setVisibility(View.VISIBLE);
            if (strBtnAct.equals("Ok")) b.setVisibility(View.GONE);
            else if(strBtnAct.equals("OkCancel")) b.setText("Cancel");
            else if(strBtnAct.equals("Yes")) b.setVisibility(View.GONE);
            else if(strBtnAct.equals("YesNo")) b.setText("No");
            else if(strBtnAct.equals("Done")) b.setVisibility(View.GONE);
            else if(strBtnAct.equals("DoneCancel")) b.setText("Cancel");
            else if(strBtnAct.equals("Set")) b.setVisibility(View.GONE);
            else if(strBtnAct.equals("SetCancel")) b.setText("Cancel");
            else b.setText("Cancel");
            b = findViewById(R.id.rv_top_r_btn);
            b.setOnClickListener(this);
            if (strBtnAct.equals("Ok")) b.setText("Ok");
            else if(strBtnAct.equals("OkCancel")) b.setText("Ok");
            else if(strBtnAct.equals("Yes")) b.setText("Yes");
            else if(strBtnAct.equals("YesNo")) b.setText("Yes");
            else if(strBtnAct.equals("Done")) b.setText("Done");
            else if(strBtnAct.equals("DoneCancel")) b.setText("Done");
            else if(strBtnAct.equals("Set")) b.setText("Set");
            else if(strBtnAct.equals("SetCancel")) b.setText("Set");
            else b.setText(strBtnAct);
            // Hidden fields keep their text, and setValues still reads them. A reused dialog
            // shows the fields and the name hint again before the mode hides or renames them.
            ((EditText)findViewById(R.id.edittext_name)).setHint("Name");
            findViewById(R.id.edittext_name).setVisibility(View.VISIBLE);
            findViewById(R.id.edittext_email).setVisibility(View.VISIBLE);
            findViewById(R.id.edittext_password).setVisibility(View.VISIBLE);
            // The mobile number is never hidden here, so it is the one field shown in every mode.
            if(dialogMode.equals("DriverMobilePassword")){
                EditText et;
                et = findViewById(R.id.edittext_name);
                et.setVisibility(View.GONE);
                et = findViewById(R.id.edittext_email);
                et.setVisibility(View.GONE);
            } else if (dialogMode.equals("CompanyNameDriverMobile")) {
				EditText et;
				et = findViewById(R.id.edittext_name);
				et.setHint("Company Name");
				et=findViewById(R.id.edittext_email);
				et.setVisibility(View.GONE);
				et=findViewById(R.id.edittext_password);
				et.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel closes without reading the fields, so the getters keep the values set by the
		// constructor or setter.
		switch (v.getId()) {
		case R.id.rv_top_l_btn:
			selection = "rv_top_l_btn" ;
			dismiss();
			break;
		case R.id.rv_top_r_btn:
			if(setValues()){
				selection = "rv_top_r_btn" ;
				dismiss();
			}
			break;
		default:
			selection = "";
			dismiss();
			break;
		}
	}

	/**
	 * Reads all four fields and then applies the mode's rule. A mode not named below needs all
	 * four to be non-empty.
	 */
	private boolean setValues(){
		EditText et;
		et = findViewById(R.id.edittext_name);
		selectionName = et.getText().toString();
		et = findViewById(R.id.edittext_email);
		selectionEmail = et.getText().toString();
		et = findViewById(R.id.edittext_mobile_number);
		selectionMobile = et.getText().toString();
		et = findViewById(R.id.edittext_password);
		selectionPassword = et.getText().toString();

        // "Simple" needs a name and a mobile number. The other two named modes need only the
        // mobile number, so email and password may be empty, even though "DriverMobilePassword"
        // shows the password field.
        if(dialogMode.equals("Simple")) {
            if (!selectionName.equals("")  && !selectionMobile.equals("")) {
                return true;
            } else {
                Toast.makeText(c, "Please enter your company name and mobile number", Toast.LENGTH_LONG).show();
                return false;
            }
        } else if(dialogMode.equals("DriverMobilePassword")) {
            if (!selectionMobile.equals("")) {
                return true;
            } else {
                Toast.makeText(c, "Please enter your mobile number", Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (dialogMode.equals("CompanyNameDriverMobile")) {
			if (!selectionMobile.equals("")) {
				return true;
			} else {
				Toast.makeText(c, "Please enter your mobile number", Toast.LENGTH_LONG).show();
				return false;
			}
		}

        // Reached only for modes other than the three above. For example, a mode of "Full" with an
        // empty password shows the toast and keeps the dialog open.
        if(!selectionName.equals("") && !selectionEmail.equals("") && !selectionMobile.equals("") && !selectionPassword.equals("")) {
            return true;
         } else {
            Toast.makeText(c, "Please enter your information",Toast.LENGTH_LONG).show();
            return false;
         }
	}
	
	public String getName(){
		return selectionName;
	}
	public String getEmail(){
		return selectionEmail;
	}
	public String getMobile(){
		return selectionMobile;
	}
	public String getPassword(){
		return selectionPassword;
	}
	public String getSelection(){
		return selection;
	}
}

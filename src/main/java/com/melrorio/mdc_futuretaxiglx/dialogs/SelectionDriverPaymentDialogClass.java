/*
 * Gathers contact details and, under the "Pay" label, an amount. When the right button is pressed,
 * setValues checks them and keeps the dialog open with a toast until they pass. After the dialog
 * closes, callers use getSelection() to see which button closed it and the getters to read the
 * entered values. The getters return the constructor's values until setValues runs.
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

/**
 * Collects name, email, phone and amount; the name, email and phone it is handed fill their fields.
 * The right button closes the dialog only when setValues() accepts the input.
 */
public class SelectionDriverPaymentDialogClass extends Dialog implements
		android.view.View.OnClickListener {

	String selection = "";
	public Context c;
	private String selectionName;
	private String selectionEmail;
	private String selectionTel;
	/**
	 * Stays 0.0 until a number parses; a failed parse keeps whatever value was last stored.
	 */
	private double selectionAmount = 0.0;
	private String strBtnAct;

	public SelectionDriverPaymentDialogClass(Context context, String name, String email, String tel, String thisOneLabel) {
		super(context);
		c=context;
		selectionName=name;
		selectionEmail=email;
		selectionTel=tel;
		strBtnAct=thisOneLabel;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_driver_payment);
		try {
			((EditText)findViewById(R.id.edittext_name)).setText(selectionName);
			((EditText)findViewById(R.id.edittext_email)).setText(selectionEmail);
			((EditText)findViewById(R.id.edittext_mobile_number)).setText(selectionTel);
			Button b;
				b = findViewById(R.id.rv_top_l_btn);

				b.setOnClickListener(this);
				// The left button is hidden for labels with no cancel word. Otherwise it reads
				// "Cancel" or "No", and unlisted labels such as "Pay" also get "Cancel".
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
				// The right button shows the confirming word of the label, so "DoneCancel" gives
				// "Done". An unlisted label such as "Pay" is shown as it is.
				if (strBtnAct.equals("Ok")) b.setText("Ok");
				else if(strBtnAct.equals("OkCancel")) b.setText("Ok");
				else if(strBtnAct.equals("Yes")) b.setText("Yes");
				else if(strBtnAct.equals("YesNo")) b.setText("Yes");
				else if(strBtnAct.equals("Done")) b.setText("Done");
				else if(strBtnAct.equals("DoneCancel")) b.setText("Done");
				else if (strBtnAct.equals("Set")) b.setText("Set");
				else if (strBtnAct.equals("SetCancel")) b.setText("Set");
				else b.setText(strBtnAct);
			
			// Only the "Pay" label makes the amount field visible, and only then does setValues
			// refuse a zero amount.
			if(strBtnAct.equals("Pay")){
				findViewById(R.id.edittext_amount).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
	public void onClick(View v) {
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

	@SuppressWarnings("UnusedAssignment")
	public boolean setValues(){
		// Name is the only field required under every label. Email and phone are read but accepted
		// even when empty.
		EditText et;
		et = findViewById(R.id.edittext_name);
		selectionName = et.getText().toString();
		// On an empty name the method returns before reading the other fields, so getEmail, getTel
		// and getAmount keep their earlier values.
		if (selectionName.equals("")){	
			Toast.makeText(c, "Please enter your name",Toast.LENGTH_LONG).show();
			return false;
		} else {
			et = findViewById(R.id.edittext_email);
			selectionEmail = et.getText().toString();
			et = findViewById(R.id.edittext_mobile_number);
			selectionTel = et.getText().toString();
			et = findViewById(R.id.edittext_amount);
			String amountStr = et.getText().toString();
			// Empty or non-numeric text throws NumberFormatException, which is caught, so
			// selectionAmount keeps its previous value. "12.50" gives 12.5.
			try {
				selectionAmount = Double.parseDouble(amountStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Under "Pay", an amount of 0.0 is refused, whether it came from "0", an empty field
			// or a failed first parse. Under other labels any amount passes.
			if(strBtnAct.equals("Pay") && selectionAmount==0.0) {
				Toast.makeText(c, "Please correct the Amount",Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
	
	public String getName(){
		return selectionName;
	}
	public String getEmail(){
		return selectionEmail;
	}
	public String getTel(){
		return selectionTel;
	}	
	public double getAmount(){
		return selectionAmount;
	}	
	public String getSelection(){
		return selection;
	}
}

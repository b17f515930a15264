/*
 * Lets the user pick a date and a 24-hour time, starting from a given Calendar, and writes the
 * choice back into that same Calendar when the confirming button closes the dialog. The label
 * string decides which buttons show and what they say. Callers read getSelection() and
 * getDateTime() after the dialog is dismissed.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melrorio.mdc_futuretaxiglx.R;

import java.util.Calendar;

public class SelectionDateTimeDialogClass extends Dialog implements
		android.view.View.OnClickListener {

	String selection = "";
	public Context c;
	private String strTitle;
	private String strBtnAct;
	/**
	 * The caller shares this object: the constructor keeps the reference it is given, so
	 * setDateTime changes the caller's own Calendar unless null was passed.
	 */
	private Calendar calendar;
	private TimePicker timePicker1;
	private DatePicker datePicker1;
	
	public SelectionDateTimeDialogClass(Context context, String title, Calendar cal, String thisOneLabel) {
		super(context);
		c = context;
		strTitle = title;
		strBtnAct = thisOneLabel;
		calendar = cal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.selection_datetime_dialog);
			TextView tv = findViewById(R.id.tvSDTitle);
			tv.setText(strTitle);
			// A null Calendar is replaced here with one set to the current time, and getDateTime
			// then returns that new instance.
			if(calendar==null)
				calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH and DatePicker both count months from 0, with January as 0, so the
			// value passes through unchanged here and again in setDateTime.
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			
			timePicker1 = findViewById(R.id.timePicker1);
			timePicker1.setIs24HourView(true);
			timePicker1.setHour(hour);
			timePicker1.setMinute(minute);
			
			datePicker1 = findViewById(R.id.datePicker1);
			datePicker1.updateDate(year, month, day);
			
			Button b;
				b = findViewById(R.id.rv_top_l_btn);
				b.setOnClickListener(this);
				// Labels with no Cancel or No part hide the left button. The paired labels rename
				// it, and any other label leaves the layout's own text.
				if (strBtnAct.equals("Ok"))
					b.setVisibility(View.GONE);
				else if (strBtnAct.equals("OkCancel"))
					b.setText("Cancel");
				else if (strBtnAct.equals("Yes"))
					b.setVisibility(View.GONE);
				else if (strBtnAct.equals("YesNo"))
					b.setText("No");
				else if (strBtnAct.equals("Done"))
					b.setVisibility(View.GONE);
				else if (strBtnAct.equals("DoneCancel"))
					b.setText("Cancel");
				else if (strBtnAct.equals("Set"))
					b.setVisibility(View.GONE);
				else if (strBtnAct.equals("SetCancel"))
					b.setText("Cancel");

				b = findViewById(R.id.rv_top_r_btn);
				b.setOnClickListener(this);
				// The right button shows the first word of the label, so "YesNo" gives "Yes".
				// "Done", "Set" and unlisted labels are shown as given.
				if (strBtnAct.equals("Ok"))
					b.setText("Ok");
				else if (strBtnAct.equals("OkCancel"))
					b.setText("Ok");
				else if (strBtnAct.equals("Yes"))
					b.setText("Yes");
				else if (strBtnAct.equals("YesNo"))
					b.setText("Yes");
				else if (strBtnAct.equals("DoneCancel"))
					b.setText("Done");
				else if (strBtnAct.equals("SetCancel"))
					b.setText("Set");
				else
					b.setText(strBtnAct);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_top_l_btn:
			selection = "rv_top_l_btn";
			dismiss();
			break;
		case R.id.rv_top_r_btn:
			// The picked values are stored before dismiss, so a dismiss listener that reads
			// getDateTime sees the new date and time.
			setDateTime();
			selection = "rv_top_r_btn";
			dismiss();
			break;
		default:
			selection = "";
			dismiss();
			break;
		}
	}

	/**
	 * Needs onCreate to have run, because the pickers are assigned there. Seconds and milliseconds
	 * in the Calendar are left untouched.
	 */
	public void setDateTime(){
		int minutes = timePicker1.getCurrentMinute();
		int hours = timePicker1.getCurrentHour();
		int day = datePicker1.getDayOfMonth();
		int month = datePicker1.getMonth();
		int year = datePicker1.getYear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);		
	}
	public void setTime(){
		int hours = timePicker1.getCurrentHour();
		int minutes = timePicker1.getCurrentMinute();
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
	}
	public void setDate(){
		int day = datePicker1.getDayOfMonth();
		int month = datePicker1.getMonth();
		int year = datePicker1.getYear();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
	}
	public Calendar getDateTime(){
		return calendar;
	}	
	public String getSelection(){
		return selection;
	}	
}

/*
 * Shows one caller-supplied string in a scrollable text view inside an untitled dialog, and closes
 * the dialog when that text is tapped.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.R;

public class DisplayerDialogClass extends Dialog implements
        android.view.View.OnClickListener {
    public Context c;
    private String selectionName;

    public DisplayerDialogClass(Context context, String setSelectionName) {
        super(context);
        c = context;
        // Kept until onCreate, because the view that shows it only exists once the layout is
        // inflated.
        selectionName=setSelectionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_displayer);
        TextView txt_delay = findViewById(R.id.txt_delay);
        txt_delay.setText(this.selectionName);
        // Scrolling movement lets text longer than the view be scrolled by touch; the same view
        // also takes the click that dismisses the dialog.
        txt_delay.setMovementMethod(new ScrollingMovementMethod());
        txt_delay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        this.dismiss();
    }

}

/*
 * Shows a caller-supplied location-usage text with agree and disagree buttons in an untitled
 * dialog, records the pressed button as "agree" or "disagree", and dismisses the dialog; callers
 * read the answer through getSelection afterwards.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.R;

public class LocationAgreementDialogClass extends Dialog implements
        android.view.View.OnClickListener
{

    public Context c;
    public String content_usage;
    /**
     * Stays "" if the dialog is dismissed without either button, so callers can tell no answer
     * apart from a refusal.
     */
    private String selection="";
    public LocationAgreementDialogClass(Context context, String setStrContent_usage)
    {
        super(context);
        c = context;
        content_usage=setStrContent_usage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_policy_location);
        TextView txtview_content=findViewById(R.id.content_location_usage);
        // Applied at inflation, which happens when the dialog is first shown, so a content_usage
        // changed before that still takes effect.
        txtview_content.setText(content_usage);

        Button  btnDisagree=findViewById(R.id.disagree_button);
        btnDisagree.setOnClickListener(this);
        Button  btnAgree=findViewById(R.id.agree_button);
        btnAgree.setOnClickListener(this);


    }

    public String getSelection() {
        return selection;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.disagree_button:
                selection="disagree";
                dismiss();
                break;

            case R.id.agree_button:
                selection="agree";
                dismiss();
                break;

            // Only the two buttons are registered with this listener, so this branch clears the
            // answer if it is ever reached.
            default:
                selection="";
                dismiss();
                break;
        }
    }

}

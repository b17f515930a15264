/*
 * Hosts a PayPal flow in an untitled dialog with a WebView and takes a token from the redirect
 * back to the caller's site. The WebViewClient inspects each navigation: a URL under the
 * caller-given base plus "/setup?" yields the token and closes the dialog, a few PayPal pages are
 * let through, and anything else closes the dialog with an empty token. The close button clears
 * the token too; callers read the URL-decoded result through getCompositeToken after dismissal.
 */
package com.melrorio.mdc_futuretaxiglx.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PaypalActionDialogClass extends Dialog implements
        android.view.View.OnClickListener {
    private static final String LOG_TAG = "LOG_TAG";
    public Context c;
    /**
     * Raw, still URL-encoded query text taken from the return URL; "" means no token was received.
     */
    String compositeToken="";
    private String strTitle, strUrl, ReturnStringCheckParam;

    public PaypalActionDialogClass(Context context, String setStrTit, String setStrUrl, String setStrReturnParams) {
        super(context);
        c = context;
        strTitle = setStrTit;
        strUrl = setStrUrl;
        ReturnStringCheckParam=setStrReturnParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.web_action_dialog);
            TextView txtTitle = findViewById(R.id.tvSDTitle);
            txtTitle.setText(strTitle);

            Button btnRVTopLeft = findViewById(R.id.rv_top_l_btn);
            btnRVTopLeft.setOnClickListener(this);
            showMyWeb(strUrl, ReturnStringCheckParam);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void showMyWeb(String myUrl, String returnStringCheckParam){
        try {
            WebView surfer=findViewById(R.id.webSurf);

            WebSettings webSettings = surfer.getSettings();
            webSettings.setJavaScriptEnabled(true);

            surfer.requestFocus(View.FOCUS_DOWN);
            surfer.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    Log.d(LOG_TAG, "shouldOverrideURLLoading: url: " + url);

                    boolean returnVal = false;

                    // if compositeToken is found in the URL it is parsed out
                    String PrefixLawandgo = returnStringCheckParam+"/setup" + "?";
                    String PrefixPayPalPreAuth = returnStringCheckParam+"/returnFromPayPal" + "?";

                    // Example: with return base "B", the URL "B/setup?t%3D1" stores "t%3D1",
                    // returns true so the WebView does not load it, and closes the dialog.
                    if (url != null && url.startsWith(PrefixLawandgo)) {
                        returnVal = true;

                        compositeToken = url.substring(PrefixLawandgo.length());
                        Log.d(LOG_TAG, "shouldOverrideURLLoading compositeToken received");

                        PaypalActionDialogClass.this.dismiss();
                    } else if (url != null && url.startsWith(PrefixPayPalPreAuth)){
                        compositeToken = "";
                    }else if(url != null && url.startsWith("https://www.sandbox.paypal.com/")){
                        compositeToken = "";
                        // Reinstalls this client on the same WebView and loads the URL explicitly,
                        // while this call still returns false.
                        showMyWeb(url, returnStringCheckParam);
                    }else if(url != null && url.startsWith("https://www.paypal.com/webapps/auth/protocol/openidconnect/v1/")){
                        compositeToken = "";
                        showMyWeb(url, returnStringCheckParam);
                    }else if(url != null && url.startsWith("https://www.paypal.com/signin/")){
                        compositeToken = "";
                    }else{
                        compositeToken = "";
                        PaypalActionDialogClass.this.dismiss();
                    }

                    return returnVal;
                }

            });
            surfer.loadUrl(myUrl);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both branches clear the token and dismiss the dialog, so any click ends the flow with no
        // token.
        switch (view.getId()) {
            default:
                compositeToken = "";
                dismiss();
                break;
            case R.id.rv_top_l_btn:
                compositeToken = "";
                dismiss();
                break;
        }
    }

    /**
     * Decodes percent escapes and plus signs as UTF-8, so "a%2Bb+c" becomes "a+b c"; returns "" if
     * no token was stored.
     */
    public String getCompositeToken() {
        String decodedToken="";
        try {
            decodedToken=URLDecoder.decode(compositeToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedToken;
    }
}

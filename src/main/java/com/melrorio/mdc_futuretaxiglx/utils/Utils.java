/*
 * Static helpers shared across the app. They read and write the default shared preferences (the
 * string helpers back StorePaymentUtils), show and hide the soft keyboard, enable or disable view
 * trees recursively, check connectivity, copy streams, show a one-button alert, and turn payment
 * result codes into readable text. Apart from the preferences file they keep no state, and each
 * call stands alone.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {


    /**
     * Logs, at error level, the Base64 of the "SHA" digest of each signing certificate of this
     * app's package. A missing package or digest is ignored silently and nothing is logged.
     */
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Returns true only when there is an active network that is connected or still connecting.
     * With no active network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static String getTextFromEditText(EditText editText) {
        return editText.getText().toString();
    }

    public static void setTextToEditText(EditText editText, String value) {
        editText.setText(value);
    }

    /**
     * Comparing to "" ignoring case is the same as an exact empty check, so a whitespace-only
     * string such as "  " counts as not empty.
     */
    public static boolean checkNullOrEmpty(String field) {
        return field == null || "".equalsIgnoreCase(field);
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus; with no focused view
     * it does nothing.
     */
    public static void hideKeyboard(Activity context) {
        // Check if no view has focus:
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Uses the token of the given view rather than the focused one. A null view leaves the
     * keyboard as it is.
     */
    public static void hideKeyboard(Activity context, View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * SHOW_FORCED asks the input method to open the keyboard even though the user did not request
     * it directly.
     */
    public static void showKeyboard(Context context, EditText editText){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * This method will disable all views in the tree of the root view passed
     *
     * @param view       the root view of the tree
     * @param enableView A boolean value. If true it will enable the view else it will be disabled
     */
    public static void enableDisableView(View view, boolean enableView) {
        view.setEnabled(enableView);
        // Each parent is set before its children, and the recursion walks the whole subtree
        // depth-first, so nested layouts at any depth get the same state.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Utils.enableDisableView(group.getChildAt(i), enableView);
            }
        }
    }

    public static boolean isNotEmptyImageId(String imageReference) {
        // Takes the text after the last "/". "img/ab/0" gives "0", so the result is false, while
        // "img/ab/12" gives true. With no slash, lastIndexOf returns -1 and the whole string is
        // compared, so a plain "0" is also false.
        String imageId = imageReference.substring(imageReference.lastIndexOf("/") + 1);
        return !"0".equals(imageId);
    }

    // shared preference utils
    public static boolean getBooleanFromPrefs(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public static void setBooleanToPrefs(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringFromPrefs(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as "", so callers never see null for an absent entry.
        return prefs.getString(key, "");
    }

    public static void setStringToPrefs(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read that follows right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void removeStringFromPrefs(Context context, String key){
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    public static void showAlertDialog(Context context, String title, String message){

        // Shows a dialog with a title, a message and one OK button that only dismisses it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Copies until the input reports end of stream (-1), in chunks of at most 1024 bytes. Neither
     * stream is closed; the caller owns both. A read or write error goes to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            // read may return fewer bytes than the buffer holds, so only count bytes are written
            // on each pass.
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Maps a payment result pair to a message. errorcode is parsed as an int. When it is 0,
     * responseStr is parsed as a status number (0 Pending, 1 Approved, 2 Declined, 3 Cancelled,
     * anything else Unknown). For any other errorcode, responseStr is looked up as an error code.
     * For example, ("0","1") gives "Approved" and ("5","404") gives "Invalid transaction id". A
     * non-numeric errorcode, or a non-numeric responseStr when errorcode is 0, throws
     * NumberFormatException.
     */
    public static String getHandleResponse(String errorcode, String responseStr) {
        String response = "";
        switch (Integer.parseInt(errorcode)) {
            case 0:
                int responsecode = Integer.parseInt(responseStr);

                        switch (responsecode) {
                            case 0:
                                response = "Pending";
                                break;
                            case 1:
                                response = "Approved";
                                break;
                            case 2:
                                response = "Declined";
                                break;
                            case 3:
                                response = "Cancelled";
                                break;
                            default:
                                response = "Unknown";

                        }

                break;
            default:
                        // Here codes are matched as exact strings, not numbers, so "07" does not
                        // match "7" and gives "Unknown error". A null responseStr throws
                        // NullPointerException in this switch. Code 5 has no entry and also falls
                        // to the default.
                        switch (responseStr) {
                            case "0":
                                response = "Mobile payment transaction initiated successfully";
                                break;
                            case "1":
                                response = "In-complete or In-correct parameter passed";
                                break;
                            case "2":
                                response = "Transaction amount is 0";
                                break;
                            case "3":
                                response = "Transaction failed";
                                break;
                            case "4":
                                response = "Callback not defined";
                                break;
                            case "17":
                                response = "Invalid surcharge amount, amount should be as 11.00";
                                break;
                            case "6":
                                response = "Incorrect merchant Identifier or Terminal Identifier";
                                break;
                            case "7":
                                response = "Transaction ID does not exist";
                                break;
                            case "8":
                                response = "Not a valid buyer";
                                break;
                            case "9":
                                response = "Client secret not defined";
                                break;
                            case "10":
                                response = "Client ID not defined";
                                break;
                            case "11":
                                response = "Merchant not valid";
                                break;
                            case "12":
                                response = "Terminal not valid";
                                break;
                            case "13":
                                response = "Transaction not found";
                                break;
                            case "14":
                                response = "Merchant ID does not exist";
                                break;
                            case "15":
                                response = "Terminal ID does not exist";
                                break;
                            case "16":
                                response = "Invalid base amount, amount should be as 11.00";
                                break;
                            case "18":
                                response = "Invalid bonus amount, amount should be as 11.00";
                                break;
                            case "19":
                                response = "Invalid currency code, currency should be as Alphabet & upto 3 letters eg. GBP";
                                break;

                            case "20":
                                response = "Host or Action intent not defined";
                                break;

                            case "23":
                                response = "Invalid client id or secret";
                                break;

                            case "400":
                                response = "The request is invalid";
                                break;
                            case "401":
                                response = "Authorization has been denied for this request";
                                break;
                            case "404":
                                response = "Invalid transaction id";
                                break;

                            default:
                                response = "Unknown error";

                        }

                        break;
        }

        return response;
    }


}

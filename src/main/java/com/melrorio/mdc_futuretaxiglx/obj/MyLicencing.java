/*
 * Stores licence details in default shared preferences and later reports a licence status string
 * from them. ParseLicense writes the serial and three dates under the keys License, LicenseA,
 * LicenseB and LicenseC. getLicenseInfo reads them back, compares the serial with the unit number
 * and either passes on a stored status or checks today's date against the three dates.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyLicencing {

    /**
     * Date checks run only when the stored License value has the form "serial,#,result" and result
     * is not one of the listed codes. Without ",#," the result stays "LicenseNotIssued" and is
     * returned unchanged.
     */
    public String getLicenseInfo(Context ctx, String UnitNumber) {
        String myLicenseResult = "LicenseNotIssued";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        Date today = new Date(System.currentTimeMillis());
        Date myDueDate;
        Date myStartDate;
        Date myExpiredDate;
        try {
            final SharedPreferences prefsNew = PreferenceManager.getDefaultSharedPreferences(ctx);

            String strLicense = prefsNew.getString("License", "");
            String strLicenseA = prefsNew.getString("LicenseA", "");
            String strLicenseB = prefsNew.getString("LicenseB", "");
            String strLicenseC = prefsNew.getString("LicenseC", "");
            int pos = strLicense.indexOf(",#,");
            // Text after ",#," is the stored result; text before it is the serial compared with
            // UnitNumber.
            if (pos > -1) {
                myLicenseResult = strLicense.substring(pos + 3);
                strLicense = strLicense.substring(0, pos);
            }
            pos = strLicenseA.indexOf(",#,");
            if (pos > -1)
                strLicenseA = strLicenseA.substring(pos + 3);

            pos = strLicenseB.indexOf(",#,");
            if (pos > -1)
                strLicenseB = strLicenseB.substring(pos + 3);

            pos = strLicenseC.indexOf(",#,");
            if (pos > -1)
                strLicenseC = strLicenseC.substring(pos + 3);

            if (UnitNumber.equals(strLicense)) {
                if (myLicenseResult.equals("LicenseNotIssued"))
                    myLicenseResult = "LicenseNotIssued";
                else if (myLicenseResult.equals("InsufficentLicense"))
                    myLicenseResult = "InsufficentLicense";
                else if (myLicenseResult.equals("WrongDate"))
                    myLicenseResult = "WrongDate";
                else if (myLicenseResult.equals("ExpieredDate"))
                    myLicenseResult = "ExpieredDate";
                else if (myLicenseResult.equals("DueDate"))
                    myLicenseResult = "DueDate";
                else {


                    // Expiry is tested first, then due, then start. The parsed dates fall at
                    // midnight in the default time zone, so on the expiry day itself the result is
                    // already "ExpieredDate". Any parse error falls into the catch and yields
                    // "LicenseNotIssued".
                    myStartDate = df.parse(strLicenseA);
                    myDueDate = df.parse(strLicenseB);
                    myExpiredDate = df.parse(strLicenseC);
                    if (today.after(myExpiredDate))
                        myLicenseResult = "ExpieredDate";
                    else if (today.after(myDueDate))
                        myLicenseResult = "DueDate";
                    else if (today.after(myStartDate))
                        myLicenseResult = "ValidLicense";
                    else
                        myLicenseResult = "WrongDate";

                }
            } else
                myLicenseResult = "LicenseNotIssued";


        } catch (Exception ex) {
            myLicenseResult = "LicenseNotIssued";
        }
        return myLicenseResult;
    }


    /**
     * Stores the four strings exactly as given, each with its own apply.
     * IgnoreStartDateForValiditiy is not read.
     */
    public void ParseLicense(Context ctx, String serial, String issueDate, String dueDate, String expiredDate, boolean IgnoreStartDateForValiditiy) {
        try {
            final SharedPreferences prefsNew = PreferenceManager.getDefaultSharedPreferences(ctx);
            prefsNew.edit().putString("License", serial).apply();
            prefsNew.edit().putString("LicenseA", issueDate).apply();
            prefsNew.edit().putString("LicenseB", dueDate).apply();
            prefsNew.edit().putString("LicenseC", expiredDate).apply();
        } catch (Exception ex) {
        }
    }
}

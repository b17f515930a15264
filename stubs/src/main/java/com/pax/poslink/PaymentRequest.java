/*
 * Stand-in for com.pax.poslink.PaymentRequest (PAX terminal SDK, not served by any registry):
 * a payment sent to the terminal. The Parse methods give the known name in upper case, or ""
 * for a name the terminal does not know.
 */
package com.pax.poslink;

import java.util.Arrays;
import java.util.Locale;

public class PaymentRequest {
    private static final String[] TENDER_TYPES = {"ALL", "CREDIT", "DEBIT", "CHECK", "EBT", "GIFT", "LOYALTY", "CASH"};
    private static final String[] TRANS_TYPES = {"SALE", "RETURN", "AUTH", "POSTAUTH", "FORCEAUTH", "VOID", "BATCHCLOSE"};

    public String TenderType = "";
    public String TransType = "";
    public String Amount = "";
    public String CashBackAmt = "";
    public String ClerkID = "";
    public String Zip = "";
    public String TipAmt = "";
    public String TaxAmt = "";
    public String FuelAmt = "";
    public String Street = "";
    public String SurchargeAmt = "";
    public String PONum = "";
    public String OrigRefNum = "";
    public String InvNum = "";
    public String ECRRefNum = "";
    public String AuthCode = "";
    public String ExtData = "";

    static String parse(String[] names, String name) {
        String upper = name == null ? "" : name.toUpperCase(Locale.US);
        return Arrays.asList(names).contains(upper) ? upper : "";
    }

    public String ParseTenderType(String name) { return parse(TENDER_TYPES, name); }
    public String ParseTransType(String name) { return parse(TRANS_TYPES, name); }
}

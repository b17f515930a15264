/*
 * Stand-in for com.pax.poslink.ManageRequest (PAX terminal SDK, not served by any registry): a
 * screen or device command sent to the terminal. The Parse methods give the known name in upper
 * case, or "" for a name the terminal does not know.
 */
package com.pax.poslink;

public class ManageRequest {
    private static final String[] TRANS_TYPES = {"INIT", "GETVAR", "SETVAR", "SHOWDIALOG", "GETSIGNATURE",
            "SHOWMESSAGE", "CLEARMESSAGE", "RESET", "UPDATEIMAGE", "DOSIGNATURE", "DELETEIMAGE", "SHOWTHANKYOU",
            "REBOOT", "INPUTTEXT"};
    private static final String[] EDC_TYPES = {"ALL", "CREDIT", "DEBIT", "CHECK", "EBT", "GIFT", "LOYALTY", "CASH"};
    private static final String[] TRANS = {"UNKNOWN", "SALE", "RETURN", "AUTH", "VOID"};

    public String TransType = "";
    public String EDCType = "";
    public String Trans = "";
    public String Title = "";
    public String Button1 = "";
    public String Button2 = "";
    public String Button3 = "";
    public String Button4 = "";
    public String TimeOut = "";
    public String DisplayMessage = "";
    public String ImagePath = "";
    public String ImageName = "";
    public int Upload = 0;
    public String HRefNum = "";
    public String ThankYouTitle = "";
    public String ThankYouMessage1 = "";
    public String ThankYouMessage2 = "";
    public String ThankYouTimeOut = "";
    public String InputType = "";
    public String MINLength = "";
    public String MAXLength = "";
    public String DefaultValue = "";

    public String ParseTransType(String name) { return PaymentRequest.parse(TRANS_TYPES, name); }
    public String ParseEDCType(String name) { return PaymentRequest.parse(EDC_TYPES, name); }
    public String ParseTrans(String name) { return PaymentRequest.parse(TRANS, name); }
}

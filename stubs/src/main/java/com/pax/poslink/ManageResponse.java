/*
 * Stand-in for com.pax.poslink.ManageResponse (PAX terminal SDK, not served by any registry):
 * the terminal's answer to a screen or device command, filled by PosLink from the reply.
 */
package com.pax.poslink;

public class ManageResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String SN = "";
    public String VarValue = "";
    public String ButtonNum = "";
    public String SigFileName = "";
    public String PinBlock = "";
    public String KSN = "";
    public String EntryMode = "";
    public String Track1Data = "";
    public String Track2Data = "";
    public String Track3Data = "";
    public String PAN = "";
    public String ExpiryDate = "";
    public String QRCode = "";
    public String Text = "";
    public String AuthorizationResult = "";
    public String SignatureFlag = "";
    public String EMVData = "";
    public String ExtData = "";
}

/*
 * Drives a card terminal through the POSLink library from an AsyncTask to take a taxi fare payment
 * and related screen prompts. On construction it loads or writes the connection settings and sends
 * an INIT request. doInBackground then starts one flow: a tip prompt, a welcome screen or a
 * signature. Each terminal exchange blocks in ProcessTrans, and onTaskCompleted hands the result
 * to handleMessage, which reads mLast_Request_Type and may send the next request, so a whole
 * tip-then-sale or sign-then-fetch sequence runs as nested calls on the background thread. The
 * paxThrdIsRunning and paxPaymentRunning flags decide whether a finished exchange is dispatched.
 * Results reach the caller through OnFinishedPaxProcessListener, and separate methods turn a
 * signature point file into an image file.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melrorio.mdc_futuretaxiglx.R;
import com.melrorio.mdc_futuretaxiglx.utils.SettingINI;
import com.melrorio.mdc_futuretaxiglx.utils.Util;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.POSLinkAndroid;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Params are the seven strings read by doInBackground. The String result is not used by
 * onPostExecute, which only clears the running flag.
 */
public class MyPaxHttpTask18 extends AsyncTask<String, Integer, String> {

    private static final String TAG = "MyPaxHttpTask18";

    // Manage command names with their flags and parameter captions
    private static final String[][] WIDGETLIST = {{"INIT"}, {"GETVAR", "1", "", "", "Var Name"},
            {"SETVAR", "1", "", "", "Var Name", "Var Value"},
            {"SHOWDIALOG", "", "", "", "Tittle", "Button1", "Button2", "Button3", "Button4"}, {"GETSIGNATURE"},
            {"SHOWMESSAGE", "", "", "", "Message"}, {"CLEARMESSAGE"}, {"RESET"},
            {"UPDATEIMAGE", "", "", "", "Image Path"}, {"DOSIGNATURE", "1", "", "1", "Upload Flag", "Host Ref."},
            {"DELETEIMAGE", "", "", "", "Image Name"}, {"SHOWTHANKYOU", "", "", "1", "Title", "Message 1", "Message 2"},
            {"REBOOT"},
            {"GETPINBLOCK", "1", "1", "1", "Title", "Account Number", "Encryption Type", "Key Slot", "PIN MIN LEN",
            "PIN MAX LEN", "NULL PIN ALLOWED", "PIN Algorithm"},
            {"INPUTACCOUNT", "1", "1", "1", "Magnetic Swipe Entry Flag", "Manual Entry Flag", "Contactless Entry Flag",
            "Scanner Entry Flag", "Expiry Date Prompt", "Encryption Flag", "Key Slot", "MIN PAN LEN", "MAX PAN LEN"},
            {"RESETMSR"}, {"INPUTTEXT", "", "", "1", "Title", "Input Type", "MIN LEN", "MAX LEN", "Default Value"},
            {"CHECKFILE", "", "", "", "File Name"},
            {"AUTHORIZECARD", "1", "1", "1", "Amount", "Tip Amount", "CashBack Amount", "Merchant Decision", "Key Slot",
            "Max Length", "Min Length", "Null PIN", "PIN Algorithm", "Title", "Ext Data"},
            {"COMPLETEONLINEEMV", "1", "1", "", "Online Auth Result", "Response Code", "Authorization Code",
            "Issuer Auth Data", "Issuer Script 1", "Issuer Script 2", "Title", "Ext Data"},
            {"REMOVECARD", "", "", "", "Message 1", "Message 2", "Ext Data"},
            {"GETEMVTLVDATA", "", "", "", "Tag List", "TLV Type", "Ext Data"},
            {"SETEMVTLVDATA", "", "", "", "EMV Data", "TLV Type", "Ext Data"},
            {"INPUTACCOUNTWITHEMV", "1", "1", "1", "Magnetic Swipe Entry Flag", "Manual Entry Flag",
            "Contactless Entry Flag", "Scanner Entry Flag", "Expiry Date Prompt", "Contact EMV Entry Flag",
            "Enctytion Flag", "Key Slot", "Max Length", "Min Length", "Ext Data"},
            {"COMPLETECONTACTLESSEMV", "", "", "", "Issuer Auth Data", "Issuer Script 1", "Issuer Script 2", "Ext Data"}};

    /**
     * handleMessage calls this after an approved sale with "Approved" and the payment response
     * fields. It also calls it after a captured signature with "Signature", passing the signature
     * file name in the refNo position. Declined sales and failed exchanges do not call it.
     */
    public interface OnFinishedPaxProcessListener {
        public void OnFinishedPaxProcess(String Result, String QERef, double dFare, double dxFare, double dTip, double dFee, String paymentType, String authCode, String cardType, String authResult, String refNo, String message, String hostcode, String accountNo);
    }

    /**
     * Null until a listener is set. Every call site checks for null, so a flow without a listener
     * still runs but reports nothing.
     */
    private OnFinishedPaxProcessListener FinishedPaxProcessListener = null;

    public void setOnFinishedPaxProcessListener(OnFinishedPaxProcessListener listener) {
        FinishedPaxProcessListener = listener;
    }

    /**
     * Reused for every sale. setPaxPaymentRequest overwrites each field before posLink sends it.
     */
    private PaymentRequest payPaxRequest = new PaymentRequest();
    /**
     * Holds the copy of the last sale response made by setPaxPaymentResponse.
     */
    private PaymentResponse payPaxResponse = new PaymentResponse();
    /**
     * Reused by setPaxManageRequest for every manage request. Fields it does not set keep the
     * values of earlier requests.
     */
    private ManageRequest manageRequest;
    /**
     * First holds the INIT response from loadPaxSetting, and is later refilled by
     * setPaxManageResponse.
     */
    private ManageResponse manageResponse;
    /**
     * Holds only the outcome of the INIT exchange, which nothing here checks. ptrPax holds the
     * result of the latest exchange.
     */
    private ProcessTransResult processTransResult;
    private CommSetting commSetting;
    /**
     * Used for the settings file path, the resource array and the toasts in saveSignature.
     */
    private Context context;
    /**
     * Created once by loadPaxSetting or setPaxSetting, and every request in this class is sent
     * through this one instance.
     */
    private PosLink posLink;

    /**
     * The constructor replaces this value with its DeviceIP argument.
     */
    private String paxDeviceIP = "192.168.10.162";
    /**
     * The fare state below is set by doInBackground. Only paxdTip changes later, in handleMessage,
     * before processPaxTransaction adds the amounts up.
     */
    private String paxRefNo = "";
    private String paxCarNo = "";
    private String paxJobRef = "";
    private String paxAuthCode = "";
    private double paxdFare = 0.0;
    private double paxdxFare = 0.0;
    private double paxdTip = 0.0;
    private double paxdFee = 0.0;

    /**
     * True from the start of doInBackground until onPostExecute or onCancelled. Exchanges that
     * finish while it is false are not passed to onTaskCompleted.
     */
    public boolean paxThrdIsRunning = false;

    /**
     * Set to Connected or Failed only when the last request was Initialize, and empty before that.
     */
    public String PaxPaymentConnectionStatus = "";

    /**
     * Set true before each ProcessTrans. It is cleared just before dispatch or by
     * processPaxCancel, so a cancel during a blocked exchange suppresses that exchange's
     * follow-up.
     */
    public boolean paxPaymentRunning = false;
    private ProcessTransResult ptrPax;

    /**
     * These two record the tender and transaction strings last passed to setPaxPaymentRequest.
     * mLast_Request_Type holds the command name that handleMessage branches on.
     */
    public String mLast_Request_Tender = "";
    public String mLast_Request_Trans = "";
    private String mLast_Request_Type = "";

    /**
     * Runs loadPaxSetting on the calling thread, so the settings file is updated if needed and an
     * INIT exchange finishes before the constructor returns.
     */
    public MyPaxHttpTask18(Context mContext, String DeviceIP) {
        context = mContext;
        paxDeviceIP = DeviceIP;
        loadPaxSetting(DeviceIP);

    }

    private String[] mCancellableBtnList = new String[]{"SHOWDIALOG", "DOSIGNATURE", "INPUTTEXT", "INPUTACCOUNT", "INPUTACCOUNTWITHEMV"};

    /**
     * Process Pax Payment
     * @param params ref no, command, car no, job ref, auth code, fare, fee
     * @return "Completed", or "" on error
     */
    @Override
    protected String doInBackground(String... params) {

        try {
            String sCommand = "";
            String sRefNo = "";
            String sCarNo = "";
            String sJobRef = "";
            String sAuthCode = "";
            String sFee = "";
            String sFare = "";

            // Set before any exchange so that the completions inside processPaxPayment are
            // dispatched.
            paxThrdIsRunning = true;

            sRefNo = params[0];
            sCommand = params[1];
            sCarNo = params[2];
            sJobRef = params[3];
            sAuthCode = params[4];
            sFare = params[5];
            sFee = params[6];

            paxRefNo = sRefNo;
            paxCarNo = sCarNo;
            paxJobRef = sJobRef;
            // A non-numeric fare or fee makes Double.valueOf throw, and fewer than seven params
            // cause an index error. Both reach the catch, and the task then returns an empty
            // string. The extra fare and tip start at zero, and the tip dialog fills in the tip.
            paxdFare = Double.valueOf(sFare);
            paxdxFare = 0.0;
            paxdTip = 0.0;
            paxdFee = Double.valueOf(sFee);
            paxAuthCode = sAuthCode;

            // Returns only when the whole chained flow for this command has ended, because every
            // follow-up request runs nested inside this call.
            processPaxPayment(sCommand);

            return "Completed";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * task complete
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            // From here on, exchanges that finish are no longer passed to onTaskCompleted.
            paxThrdIsRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel task
     */
    @Override
    protected void onCancelled() {
        try {
            // The terminal is cancelled only when an exchange is marked in progress. Either way,
            // the running flag is cleared so that no later result is dispatched.
            if (paxPaymentRunning) {
                processPaxCancel();
            }
            paxThrdIsRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel Pax
     */
    public void processPaxCancel() {
        try {
            // Cleared first, so that when the blocked ProcessTrans returns, its caller skips
            // onTaskCompleted. handleMessage also calls this after an approved or failed sale.
            paxPaymentRunning = false;
            if (posLink != null) {
                posLink.CancelTrans();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadPaxSetting, this always forces HTTP with the fixed timeout, port and given IP. It
     * registers the settings through POSLinkAndroid.initPOSListener, rewrites the file and then
     * sends the same INIT request.
     */
    private void setPaxSetting(String sDeviceIP) {

        String dataFolder = context.getApplicationContext().getFilesDir().getAbsolutePath();
        String filePath = dataFolder + "/setting.ini";

        CommSetting commSetting = SettingINI.getCommSettingFromFile(filePath);
        commSetting.setType("HTTP");
        commSetting.setTimeOut("60000");
        commSetting.setDestIP(sDeviceIP);
        commSetting.setDestPort("10009");

        POSLinkAndroid.initPOSListener(context, commSetting);
        SettingINI.saveCommSettingToFile(filePath, commSetting);

        if (posLink == null) {
            posLink = new PosLink();
        }

        posLink.appDataFolder = filePath;
        posLink.SetCommSetting(commSetting);

        manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("INIT");
        posLink.ManageRequest = manageRequest;

        processTransResult = posLink.ProcessTrans();

        manageResponse = posLink.ManageResponse;

    }

    /**
     * Reads the saved comm settings from setting.ini in the app files directory and adjusts them
     * for the device IP. It then points posLink at them and sends INIT.
     */
    private void loadPaxSetting(String sDeviceIP) {
        String dataFolder = context.getApplicationContext().getFilesDir().getAbsolutePath();
        String filePath = dataFolder + "/setting.ini";

        final CommSetting commSetting = SettingINI.getCommSettingFromFile(filePath);
        int index = -1;
        String[] connectType = null;
        try {
            // If the resource array is missing, index stays -1 and the defaults below are written.
            connectType = context.getResources().getStringArray(R.array.commSetting_types);
            String type = commSetting.getType();
            index = Util.findStringId(connectType, type);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // -1 means the saved type was not found among the resource names, so the file gets HTTP,
        // the fixed timeout and port, and the given IP. Otherwise only a changed IP is written
        // back, and the other saved values are kept.
        if(index == -1){
            commSetting.setType("HTTP");
            commSetting.setTimeOut("60000");
            commSetting.setDestIP(sDeviceIP);
            commSetting.setDestPort("10009");
            SettingINI.saveCommSettingToFile(filePath, commSetting);
        }else {
            String destIP = commSetting.getDestIP();
            if(!destIP.equals(sDeviceIP)){
                commSetting.setDestIP(sDeviceIP);
                SettingINI.saveCommSettingToFile(filePath, commSetting);
            }
        }

        // Kept across calls, so a later load reuses the same PosLink.
        if (posLink == null) {
            posLink = new PosLink();
        }

        posLink.appDataFolder = filePath;
        posLink.SetCommSetting(commSetting);
        // INIT is sent synchronously. Its outcome stays in processTransResult and does not affect
        // the rest of the setup.
        manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("INIT");
        posLink.ManageRequest = manageRequest;

        processTransResult = posLink.ProcessTrans();

        manageResponse = posLink.ManageResponse;

    }

    /**
     * process Payment pax
     * @param sCommand
     */
    private void processPaxPayment(String sCommand) {
        try {

            // Only these three command strings start a flow. Any other command sends nothing, and
            // doInBackground still returns Completed.
            if (sCommand.equals("ReqPayment")) {
                processPaxCommandsDev("GetTip", "");
            }else if (sCommand.equals("WelcomeScreen")) {
                processPaxCommandsDev("WelcomeScreen", paxCarNo);
            }else if (sCommand.equals("DoSignature")) {
                // The Sign Please text is not shown. The three-argument overload passes it on, but
                // the DoSignature branch uses its own caption and only the job reference.
                processPaxCommandsDev("DoSignature", "Sign Please", paxJobRef);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set Payment request
     * @param tenderType
     * @param transType
     * @param amount
     * @param cashBackAmt
     * @param clerkId
     * @param zipCode
     * @param tipAmt
     * @param taxAmt
     * @param fuelAmt
     * @param streetNumber
     * @param surchargeAmt
     * @param poNum
     * @param origRefNumber
     * @param invNum
     * @param ecrRefNum
     * @param AuthCode
     * @param extData
     */
    private void setPaxPaymentRequest(String tenderType, String transType, String amount, String cashBackAmt,
                                      String clerkId, String zipCode, String tipAmt, String taxAmt,
                                      String fuelAmt, String streetNumber, String surchargeAmt, String poNum,
                                      String origRefNumber, String invNum, String ecrRefNum, String AuthCode, String extData) {

        // Recreated only when null. Otherwise the same object is refilled, and every listed field
        // is overwritten on each call.
        if (payPaxRequest == null) {
            payPaxRequest = new PaymentRequest();
        }

        if (payPaxRequest != null) {
            mLast_Request_Tender = tenderType;
            // The strings are kept in mLast_Request_Tender and mLast_Request_Trans and parsed into
            // the library's type codes.
            payPaxRequest.TenderType = payPaxRequest.ParseTenderType(tenderType);

            mLast_Request_Trans = transType;
            payPaxRequest.TransType = payPaxRequest.ParseTransType(transType);

            payPaxRequest.Amount = amount;
            payPaxRequest.CashBackAmt = cashBackAmt;
            payPaxRequest.ClerkID = clerkId;
            payPaxRequest.Zip = zipCode;
            payPaxRequest.TipAmt = tipAmt;
            payPaxRequest.TaxAmt = taxAmt;
            payPaxRequest.FuelAmt = fuelAmt;
            payPaxRequest.Street = streetNumber;
            payPaxRequest.SurchargeAmt = surchargeAmt;
            payPaxRequest.PONum = poNum;
            payPaxRequest.OrigRefNum = origRefNumber;
            payPaxRequest.InvNum = invNum;
            payPaxRequest.ECRRefNum = ecrRefNum;
            payPaxRequest.AuthCode = AuthCode;
            payPaxRequest.ExtData = extData;

        }
    }

    /**
     * Copies the listed fields of the terminal's response into payPaxResponse. A null argument
     * throws here, which the try in handleMessage absorbs.
     */
    private void setPaxPaymentResponse(PaymentResponse resPaxResponse) {

        if (payPaxResponse == null)
            payPaxResponse = new PaymentResponse();
        payPaxResponse.ResultCode = resPaxResponse.ResultCode;
        payPaxResponse.ResultTxt = resPaxResponse.ResultTxt;
        payPaxResponse.AuthCode = resPaxResponse.AuthCode;
        payPaxResponse.ApprovedAmount = resPaxResponse.ApprovedAmount;
        payPaxResponse.AvsResponse = resPaxResponse.AvsResponse;
        payPaxResponse.BogusAccountNum = resPaxResponse.BogusAccountNum;
        payPaxResponse.CardType = resPaxResponse.CardType;
        payPaxResponse.CvResponse = resPaxResponse.CvResponse;
        payPaxResponse.HostCode = resPaxResponse.HostCode;
        payPaxResponse.HostResponse = resPaxResponse.HostResponse;
        payPaxResponse.Message = resPaxResponse.Message;
        payPaxResponse.RefNum = resPaxResponse.RefNum;
        payPaxResponse.RemainingBalance = resPaxResponse.RemainingBalance;
        payPaxResponse.ExtraBalance = resPaxResponse.ExtraBalance;
        payPaxResponse.RequestedAmount = resPaxResponse.RequestedAmount;
        payPaxResponse.Timestamp = resPaxResponse.Timestamp;
        payPaxResponse.ExtData = resPaxResponse.ExtData;
    }

    /**
     * Set pax manage request
     * @param manageRequestType
     * @param EDCTypeStr
     * @param transTypeStr
     * @param title
     * @param button1
     * @param button2
     * @param button3
     * @param button4
     * @param miscMsg
     * @param imagePath
     * @param imageName
     * @param uploadFlag
     * @param referenceNumber
     * @param timeout
     * @param thankYouTitle
     * @param thankYouMessage1
     * @param thankYouMessage2
     * @param thankYouTimeOut
     * @param inputType
     * @param MINLength
     * @param MAXLength
     * @param defaultValue
     */
    private void setPaxManageRequest(String manageRequestType, String EDCTypeStr, String transTypeStr,
                                     String title, String button1, String button2, String button3, String button4, String miscMsg,
                                     String imagePath, String imageName, int uploadFlag, String referenceNumber, String timeout,
                                     String thankYouTitle, String thankYouMessage1, String thankYouMessage2, String thankYouTimeOut,
                                     String inputType, String MINLength, String MAXLength, String defaultValue) {

        // The transaction, EDC and trans types are parsed for every request. Only the request
        // types matched below get extra fields, so SHOWMESSAGE carries just DisplayMessage, and
        // CLEARMESSAGE, RESET and GETSIGNATURE carry none of their own.
        if (manageRequest == null)
            manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType(manageRequestType);
        manageRequest.EDCType = manageRequest.ParseEDCType(EDCTypeStr);
        manageRequest.Trans = manageRequest.ParseTrans(transTypeStr);

        // Index 3 is SHOWDIALOG, used by the tip and payment-type prompts. The caption becomes the
        // title and the four choices become the buttons, with ButtonNum later reporting which one
        // was pressed.
        if (manageRequestType.equals(WIDGETLIST[3][0])) {
            manageRequest.Title = title;
            manageRequest.Button1 = button1;
            manageRequest.Button2 = button2;
            manageRequest.Button3 = button3;
            manageRequest.Button4 = button4;
            manageRequest.TimeOut = timeout;
        } else if (manageRequestType.equals(WIDGETLIST[5][0])) {
            manageRequest.DisplayMessage = miscMsg;
        } else if (manageRequestType.equals(WIDGETLIST[8][0])) {
            manageRequest.ImagePath = imagePath;
            manageRequest.ImageName = imageName;
        } else if (manageRequestType.equals(WIDGETLIST[9][0])) {
            try {
                manageRequest.Upload = uploadFlag;
            } catch (Exception ex) {
                ex.printStackTrace();
                manageRequest.Upload = 0;
            }
            System.out.println("upload in =" + manageRequest.Upload);
            manageRequest.HRefNum = referenceNumber;
            manageRequest.TimeOut = timeout;
        } else if (manageRequestType.equals(WIDGETLIST[11][0])) {
            manageRequest.ThankYouTitle = thankYouTitle;
            manageRequest.ThankYouMessage1 = thankYouMessage1;
            manageRequest.ThankYouMessage2 = thankYouMessage2;
            manageRequest.ThankYouTimeOut = thankYouTimeOut;
        } else if (manageRequestType.equals(WIDGETLIST[16][0])) {
            manageRequest.Title = title;
            manageRequest.InputType = inputType;
            manageRequest.MINLength = MINLength;
            manageRequest.MAXLength = MAXLength;
            manageRequest.DefaultValue = defaultValue;
            manageRequest.TimeOut = timeout;
        }
    }

    /**
     * Copies the manage response into the member. The branches in handleMessage still read their
     * own cast argument, not this copy.
     */
    private void setPaxManageResponse(ManageResponse resManageResponse) {
        try {
            if (manageResponse == null)
                manageResponse = new ManageResponse();
            manageResponse.ResultCode = resManageResponse.ResultCode;
            manageResponse.ResultTxt = resManageResponse.ResultTxt;
            manageResponse.SN = resManageResponse.SN;
            manageResponse.VarValue = resManageResponse.VarValue;
            manageResponse.ButtonNum = resManageResponse.ButtonNum;
            manageResponse.SigFileName = resManageResponse.SigFileName;
            manageResponse.PinBlock = resManageResponse.PinBlock;
            manageResponse.KSN = resManageResponse.KSN;
            manageResponse.EntryMode = resManageResponse.EntryMode;
            manageResponse.Track1Data = resManageResponse.Track1Data;
            manageResponse.Track2Data = resManageResponse.Track2Data;
            manageResponse.Track3Data = resManageResponse.Track3Data;
            manageResponse.PAN = resManageResponse.PAN;
            manageResponse.ExpiryDate = resManageResponse.ExpiryDate;
            manageResponse.QRCode = resManageResponse.QRCode;
            manageResponse.Text = resManageResponse.Text;
            manageResponse.AuthorizationResult = resManageResponse.AuthorizationResult;
            manageResponse.SignatureFlag = resManageResponse.SignatureFlag;
            manageResponse.EMVData = resManageResponse.EMVData;
            manageResponse.ExtData = resManageResponse.ExtData;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns ptrPax into a Message for handleMessage. OK gives what 100, a timeout gives 102 and
     * any other code gives 101. The timeout and error messages carry the code and library message
     * in a Bundle under Title and Message.
     */
    protected void onTaskCompleted() {

        if (ptrPax.Code == ProcessTransResult.ProcessTransResultCode.OK) {
            // On OK the payload depends on the last request: the payment response for a sale, or
            // the manage response for the six prompt-style commands. For Show, Clear, Reset and
            // Dialog nothing is dispatched.
            if (mLast_Request_Type.equals("RequestPaxPayment")) {
                PaymentResponse paymentResponse = posLink.PaymentResponse;
                // handleMessage is called directly, not posted, so the next request runs on this
                // same background thread before this method returns.
                Message temp = new Message();
                temp.what = 100;
                temp.obj = paymentResponse;
                handleMessage(temp);
            } else if (mLast_Request_Type.equals("GetTip")
                    || mLast_Request_Type.equals("GetOtherTip")
                    || mLast_Request_Type.equals("GetPaymentType")
                    || mLast_Request_Type.equals("DoSignature")
                    || mLast_Request_Type.equals("GetSignature")
                    || mLast_Request_Type.equals("Initialize")
            ) {

                ManageResponse manageResponse = posLink.ManageResponse;
                Message temp = new Message();
                temp.what = 100;
                temp.obj = manageResponse;
                handleMessage(temp);
            }

            Log.i(TAG,("Transaction sucessed!"));
        } else if (ptrPax.Code == ProcessTransResult.ProcessTransResultCode.TimeOut) {
            Message temp = new Message();
            temp.what = 102;

            Bundle data = new Bundle();
            data.putString("Title", String.valueOf(ptrPax.Code));
            data.putString("Message", ptrPax.Msg);
            temp.setData(data);

            handleMessage(temp);

            Log.e(TAG,("Transaction TimeOut! ").concat(String.valueOf(ptrPax.Code)));
            Log.e(TAG,("Transaction TimeOut! ").concat(String.valueOf(ptrPax.Msg)));
        } else {
            Message temp = new Message();
            temp.what = 101;

            Bundle data = new Bundle();
            data.putString("Title", String.valueOf(ptrPax.Code));
            data.putString("Message", ptrPax.Msg);
            temp.setData(data);

            handleMessage(temp);

            Log.e(TAG,("Transaction Error! ").concat(String.valueOf(ptrPax.Code)));
            Log.e(TAG,("Transaction Error! ").concat(String.valueOf(ptrPax.Msg)));
        }

    }

    /**
     * Acts on mLast_Request_Type, not on the message payload alone. what 100 advances the flow,
     * while 101 and 102 only mark an Initialize as Failed and otherwise end the chain.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                try {
                    if (mLast_Request_Type.equals("Initialize")) {
                        PaxPaymentConnectionStatus = "Connected";
                    } else if (mLast_Request_Type.equals("GetTip")) {

                        ManageResponse manageResponse = (ManageResponse) msg.obj;

                        setPaxManageResponse(manageResponse);

                        // 100001 shows the tip dialog again, and 100002 skips the tip and goes
                        // straight to the sale. Any other code is read as a button press.
                        if (manageResponse.ResultCode.equals("100001")) {
                            processPaxCommandsDev("GetTip", "");
                        } else if (manageResponse.ResultCode.equals("100002")) {
                            paxdTip = 0.0;
                            processPaxTransaction("RequestPaxPayment");
                        } else {
                            // Buttons 1 to 3 match the %10, %15 and %20 captions from
                            // processPaxCommandsDev. The tip is that share of fare plus extra
                            // fare, rounded to one decimal: a fare of 17.40 at 15% gives 2.61,
                            // times 10 is 26.1, which rounds to 26, so the tip is 2.6.
                            if (manageResponse.ButtonNum.equals("1")) {
                                paxdTip = (paxdFare + paxdxFare) * 0.10;
                                paxdTip = Math.round(paxdTip * 10.0) / 10.0;
                                processPaxTransaction("RequestPaxPayment");
                            } else if (manageResponse.ButtonNum.equals("2")) {
                                paxdTip = (paxdFare + paxdxFare) * 0.15;
                                paxdTip = Math.round(paxdTip * 10.0) / 10.0;
                                processPaxTransaction("RequestPaxPayment");
                            } else if (manageResponse.ButtonNum.equals("3")) {
                                paxdTip = (paxdFare + paxdxFare) * 0.20;
                                paxdTip = Math.round(paxdTip * 10.0) / 10.0;
                                processPaxTransaction("RequestPaxPayment");
                            } else if (manageResponse.ButtonNum.equals("4")) {
                                //other: enter tip
                                processPaxCommandsDev("GetOtherTip", "", "Enter Tip:", "", "", "", "", "");
                            }
                        }
                    } else if (mLast_Request_Type.equals("GetOtherTip")) {
                        ManageResponse manageResponse = (ManageResponse) msg.obj;

                        setPaxManageResponse(manageResponse);

                        if (manageResponse.ResultCode.equals("000000")) {
                            // entered tip is in cents
                            paxdTip = Double.valueOf(manageResponse.Text) / 100;
                            // Rounds to one decimal place: 275 cents gives 2.75, times 10 is 27.5,
                            // Math.round gives 28, so the tip is 2.8.
                            paxdTip = Math.round(paxdTip * 10.0) / 10.0;

                            processPaxTransaction("RequestPaxPayment");
                        } else if (manageResponse.ResultCode.equals("100001")) {
                            processPaxCommandsDev("GetOtherTip", "", "Enter Tip:", "", "", "", "", "");
                        } else if (manageResponse.ResultCode.equals("100002")) {
                            processPaxCommandsDev("GetTip", "");
                        }

                    } else if (mLast_Request_Type.equals("GetPaymentType")) {
                        ManageResponse manageResponse = (ManageResponse) msg.obj;

                        setPaxManageResponse(manageResponse);

                        // The UK locale keeps a dot as the decimal separator whatever the device
                        // locale. For example, fare 17.40, tip 2.6 and fee 1.00 give a total of
                        // 21.00 on screen.
                        if (manageResponse.ResultCode.equals("100001")) {
                            String sdFare = String.format(Locale.UK, "%.2f", paxdFare + paxdxFare);
                            String sdTip = String.format(Locale.UK, "%.2f", paxdTip);
                            String sdFee = String.format(Locale.UK, "%.2f", paxdFee);
                            String sdTotal = String.format(Locale.UK, "%.2f", (paxdFare + paxdxFare + paxdTip + paxdFee));

                            processPaxCommandsDev("GetPaymentType", "", sdTotal, sdFare, sdTip, sdFee, paxAuthCode,paxJobRef);
                        } else if (manageResponse.ResultCode.equals("100002")) {
                            paxdTip = 0.0;
                            processPaxCommandsDev("GetTip", "");
                        } else {
                            // Buttons follow the Cash, Card, Account and Loyalty captions sent by
                            // processPaxCommandsDev. Card starts the sale, while Account and
                            // Loyalty show the totals and the same dialog again.
                            if (manageResponse.ButtonNum.equals("1")) {
                                // cash: no action
                            } else if (manageResponse.ButtonNum.equals("2")) {
                                processPaxTransaction("RequestPaxPayment");
                            } else if (manageResponse.ButtonNum.equals("3")) {
                                String sdFare = String.format(Locale.UK, "%.2f", paxdFare + paxdxFare);
                                String sdTip = String.format(Locale.UK, "%.2f", paxdTip);
                                String sdFee = String.format(Locale.UK, "%.2f", paxdFee);
                                String sdTotal = String.format(Locale.UK, "%.2f", (paxdFare + paxdxFare + paxdTip + paxdFee));

                                processPaxCommandsDev("GetPaymentType", "", sdTotal, sdFare, sdTip, sdFee, paxAuthCode,paxJobRef);
                            } else if (manageResponse.ButtonNum.equals("4")) {
                                //loyalty payment
                                String sdFare = String.format(Locale.UK, "%.2f", paxdFare + paxdxFare);
                                String sdTip = String.format(Locale.UK, "%.2f", paxdTip);
                                String sdFee = String.format(Locale.UK, "%.2f", paxdFee);
                                String sdTotal = String.format(Locale.UK, "%.2f", (paxdFare + paxdxFare + paxdTip + paxdFee));

                                processPaxCommandsDev("GetPaymentType","",sdTotal,sdFare,sdTip,sdFee,paxAuthCode,paxJobRef);
                            }
                        }

                    } else if (mLast_Request_Type.equals("RequestPaxPayment")) {
                        PaymentResponse paymentResponse = (PaymentResponse) msg.obj;

                        setPaxPaymentResponse(paymentResponse);

                        try {
                            // On this code the listener gets the stored amounts and the response
                            // fields. AuthCode fills both the authCode and authResult positions,
                            // and BogusAccountNum fills accountNo. processPaxCancel then clears
                            // the running flag.
                            if (paymentResponse.ResultCode.equals("000000")) {
                                if (FinishedPaxProcessListener != null) {
                                    FinishedPaxProcessListener.OnFinishedPaxProcess("Approved",paxJobRef,paxdFare,paxdxFare,paxdTip,paxdFee,"Card",paymentResponse.AuthCode,paymentResponse.CardType,paymentResponse.AuthCode,paymentResponse.RefNum,"Approved",paymentResponse.HostCode,paymentResponse.BogusAccountNum);
                                }

                                processPaxCancel();
                            } else if (paymentResponse.ResultCode.equals("100001")) {

                                // 100001 resends the same sale, built again from the current
                                // amounts.
                                processPaxTransaction("RequestPaxPayment");
                            } else {

                                // Any other result code cancels without calling the listener.
                                processPaxCancel();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (mLast_Request_Type.equals("DoSignature")) {
                        ManageResponse manageResponse = (ManageResponse) msg.obj;

                        setPaxManageResponse(manageResponse);

                        // 000000 goes on to fetch the signature, 100001 ends the flow and 100002
                        // starts signing again.
                        if (manageResponse.ResultCode.equals("000000")) {
                            // get signature
                            processPaxCommandsDev("GetSignature", "");
                        } else if (manageResponse.ResultCode.equals("100001")) {
                            // no action
                        } else if (manageResponse.ResultCode.equals("100002")) {

                            processPaxCommandsDev("DoSignature", "Sign Please",paxJobRef);

                        }
                    } else if (mLast_Request_Type.equals("GetSignature")) {
                        ManageResponse manageResponse = (ManageResponse) msg.obj;

                        setPaxManageResponse(manageResponse);

                        // SigFileName is passed in the refNo position of the listener call.
                        if (manageResponse.ResultCode.equals("000000")) {
                            if (FinishedPaxProcessListener != null) {
                                FinishedPaxProcessListener.OnFinishedPaxProcess("Signature",paxJobRef,paxdFare,paxdxFare,paxdTip,paxdFee,"Sign","","","",manageResponse.SigFileName,"Captured","","");
                            }
                        } else if (manageResponse.ResultCode.equals("100001")) {
                            // Both 100001 and 100002 restart signing. The loop therefore continues
                            // until capture succeeds, an exchange fails or times out, or the
                            // running flags are cleared.
                            processPaxCommandsDev("DoSignature", "Sign Please",paxJobRef);
                        } else if (manageResponse.ResultCode.equals("100002")) {
                            processPaxCommandsDev("DoSignature", "Sign Please",paxJobRef);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Timeout from onTaskCompleted.
            case 102:
                try {
                    if (mLast_Request_Type.equals("Initialize")) {
                        PaxPaymentConnectionStatus = "Failed";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            // Any other non-OK result from onTaskCompleted.
            case 101:
                try {
                    if (mLast_Request_Type.equals("Initialize")) {
                        PaxPaymentConnectionStatus = "Failed";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shorthand for commands without amounts or a job reference. The remaining arguments are left
     * empty.
     */
    private void processPaxCommandsDev(String sCommand, String sText){
        processPaxCommandsDev(sCommand,sText,"","","","","","");
    }

    /**
     * Passes the job reference as the last argument, which only the DoSignature branch reads.
     */
    private void processPaxCommandsDev(String sCommand, String sText, String sJobRef){
        processPaxCommandsDev(sCommand,sText,"","","","","",sJobRef);
    }

    /**
     * Maps a screen-level command to one or more terminal requests, each a separate blocking
     * exchange. The Clear and Show calls end in onTaskCompleted with no follow-up, so only prompt
     * commands such as GetTip, GetOtherTip, GetPaymentType, DoSignature and GetSignature continue
     * the flow.
     */
    private void processPaxCommandsDev(String sCommand, String sText, String sTotal, String sFare, String sTip, String sFee, String sAuthCode,String sJobRef){

        try {
            if (sCommand.equals("Initialize")) {
                processPaxCommands("Initialize", sText);
            } else if (sCommand.equals("Reset")) {
                processPaxCommands("Reset", "");
            } else if (sCommand.equals("WelcomeScreen")) {
                processPaxCommands("Clear", "");
                // Each Show sends one SHOWMESSAGE with its text as DisplayMessage, and the car
                // number is padded into the first line.
                processPaxCommands("Show", "      Cab " + sText);
                processPaxCommands("Show", "    You are in");
                processPaxCommands("Show", "  **  WELCOME  **");
                processPaxCommands("Show", "");
            } else if (sCommand.equals("Clear")) {
                processPaxCommands("Clear", "");
            } else if (sCommand.equals("Approved")) {
                processPaxCommands("Clear", "");
                processPaxCommands("Show", "  **  Approved  **");
                processPaxCommands("Show", "");
            } else if (sCommand.equals("Declined")) {
                processPaxCommands("Clear", "");
                processPaxCommands("Show", "  **  Declined  **");
                processPaxCommands("Show", "");
            } else if (sCommand.equals("Error in processing")) {
                processPaxCommands("Clear", "");
                processPaxCommands("Show", "   **  Error  **");
                processPaxCommands("Show", "  in processing");
                processPaxCommands("Show", "");
            } else if (sCommand.equals("GetTip")) {
                processPaxCommands("Clear", "");
                processPaxCommands("Show", "  Your Business");
                processPaxCommands("Show", "  We Appreciate");
                // The caption order matters: handleMessage maps ButtonNum 1 to 4 onto these four
                // choices.
                processPaxCommands("GetTip", "", "Select Your Tip", "%10", "%15", "%20", "Other", "");
            } else if (sCommand.equals("GetOtherTip")) {
                processPaxCommands("Clear", "");
                processPaxCommands("GetOtherTip", "Enter Tip");
            } else if (sCommand.equals("GetPaymentType")) {
                processPaxCommands("Clear", "");
                processPaxCommands("Show", "Total:   $ " + sTotal);
                processPaxCommands("Show", "TIP:     $ " + sTip);
                processPaxCommands("Show", "Fee:     $ " + sFee);
                processPaxCommands("Show", "Fare:    $ " + sFare);

                // Sent after the four amount lines. The reply is handled by the GetPaymentType
                // branch of handleMessage.
                processPaxCommands("GetPaymentType", "", "Select the payment", "Cash", "Card", "Account", "Loyalty", "");
            } else if (sCommand.equals("DoSignature")) {
                processPaxCommands("Clear", "");
                // The caption goes into miscMsg, which setPaxManageRequest does not copy for
                // DOSIGNATURE. The job reference becomes HRefNum.
                processPaxCommands("DoSignature", "Sign",sJobRef);
            } else if (sCommand.equals("GetSignature")) {
                processPaxCommands("Clear", "");
                processPaxCommands("GetSignature", "");
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private void processPaxCommands(String sCommnd, String sText) {
        processPaxCommands(sCommnd, sText, "", "", "", "", "", "");
    }

    private void processPaxCommands(String sCommnd, String sText, String sReferenceNumber) {
        processPaxCommands(sCommnd, sText, "", "", "", "", "", sReferenceNumber);
    }

    /**
     * Turns a command name into a manage request type, with CREDIT and SALE as defaults, and
     * builds and sends the request. It records the command name so handleMessage knows how to read
     * the reply.
     */
    private void processPaxCommands(String sCommnd, String sText, String sTitle, String sChoice1, String sChoice2, String sChoice3, String sChoice4, String sReferenceNumber) {

        if (payPaxResponse == null)
            payPaxResponse = new PaymentResponse();
        String manageRequestType = "";
        String EDCTYpe = "CREDIT";
        String transType = "SALE";
        String title = sTitle;
        String button1 = sChoice1;
        String button2 = sChoice2;
        String button3 = sChoice3;
        String button4 = sChoice4;
        String miscMsg = sText;
        String timeout = "";
        String hrefnum = sReferenceNumber;
        String inputType = "";
        String MINLenth = "";
        String MAXLength = "";
        String defValue = "";
        String upload = "0";
        String thankYouTitle = "";
        String thankyouMsg1 = "";
        String thankyouMsg2 = "";
        // Only read for SHOWTHANKYOU, which no branch below selects.
        String thankyouTimeout = "1200";



        // Initialize sends a SHOWMESSAGE with sText as the message, and the reply sets
        // PaxPaymentConnectionStatus.
        if (sCommnd.equals("Initialize")) {
            manageRequestType = "SHOWMESSAGE";
        } else if (sCommnd.equals("Reset")) {
            manageRequestType = "RESET";
        } else if (sCommnd.equals("Clear")) {
            manageRequestType = "CLEARMESSAGE";
        } else if (sCommnd.equals("Show")) {
            manageRequestType = "SHOWMESSAGE";
        } else if (sCommnd.equals("Dialog")) {
            manageRequestType = "SHOWDIALOG";
        } else if (sCommnd.equals("GetTip")) {
            manageRequestType = "SHOWDIALOG";
        } else if (sCommnd.equals("GetOtherTip")) {
            // The prompt text becomes the title, and inputType and the empty timeout are passed as
            // they stand to INPUTTEXT.
            manageRequestType = "INPUTTEXT";
            timeout = "";
            inputType = "4";
            title = sText;
        } else if (sCommnd.equals("GetPaymentType")) {
            manageRequestType = "SHOWDIALOG";
        } else if (sCommnd.equals("DoSignature")) {
            manageRequestType = "DOSIGNATURE";
            try {
                // 10 minutes, in seconds
                Integer time = 10;
                timeout = String.valueOf(time * 60);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else if (sCommnd.equals("GetSignature")) {
            // GetSignature fetches the stored signature with EDC type ALL and transaction UNKNOWN
            // instead of the CREDIT and SALE defaults.
            manageRequestType = "GETSIGNATURE";
            EDCTYpe = "ALL";
            transType = "UNKNOWN";
        }

        // An unmatched command name leaves manageRequestType empty, and it is still passed through
        // as it stands.
        setPaxManageRequest(manageRequestType, EDCTYpe, transType, title, button1, button2, button3, button4, miscMsg, "", "", Integer.parseInt(upload), hrefnum, timeout, thankYouTitle, thankyouMsg1, thankyouMsg2, thankyouTimeout, inputType, MINLenth, MAXLength, defValue);

        try {
            posLink.ManageRequest = manageRequest;
            // Recorded before the blocking call so the completion is routed by this command name.
            mLast_Request_Type = sCommnd;

            paxPaymentRunning = true;

            // Blocks this thread until the terminal answers, times out or CancelTrans is called.
            ptrPax = posLink.ProcessTrans();

            // Dispatch happens only while the task runs and no cancel cleared the flag during the
            // call. The flag is cleared before dispatch because the follow-up request sets it
            // again.
            if(paxThrdIsRunning) {
                if (paxPaymentRunning) {
                    paxPaymentRunning = false;
                    onTaskCompleted();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a CREDIT SALE for the fare, extra fare, tip and fee, with the job reference as the ECR
     * reference. sTransType only names the request for routing, because the tender and trans types
     * are fixed here.
     */
    private void processPaxTransaction(String sTransType) {
        try {
            String tenderType = "CREDIT";
            String transType = "SALE";
            String amount = "";
            String cashBackAmt = "";
            String clerkId = "";
            String zipCode = "";
            String tipAmt = "";
            String taxAmt = "";
            String fuelAmt = "";
            String streetNumber = "";
            String surchargeAmt = "";
            String poNum = "";
            String origRefNumber = "";
            String invNum = "";
            String ecrRefNum = paxJobRef;
            String AuthCode = "";
            String extData = "";

            // total amount in cents
            double dtotal = paxdFare + paxdxFare + paxdTip + paxdFee;
            // The format rounds to whole cents, so fare 17.40 plus tip 2.6 plus fee 1.00 gives
            // 2100 even if the double sum is slightly under 21.
            amount = String.format(Locale.UK, "%.0f", (dtotal * 100));

            setPaxPaymentRequest(tenderType, transType, amount, cashBackAmt, clerkId, zipCode, tipAmt,
                    taxAmt, fuelAmt, streetNumber, surchargeAmt, poNum, origRefNumber, invNum, ecrRefNum, AuthCode, extData);

            posLink.PaymentRequest = payPaxRequest;
            // handleMessage reads this to cast the reply as a PaymentResponse.
            mLast_Request_Type = sTransType;

            paxPaymentRunning = true;

            ptrPax = posLink.ProcessTrans();

            // Same dispatch rule as in processPaxCommands, so an approved or failed sale continues
            // in handleMessage on this thread.
            if (paxThrdIsRunning) {
                if (paxPaymentRunning) {
                    paxPaymentRunning = false;
                    onTaskCompleted();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first argument is read as a path to a signature point file. An
     * IOException is caught here, but unchecked exceptions from drawing are not.
     */
    public void saveSignature(String sSigPath,String Path) {

        try {

            // Path may name an output file or an existing directory.
            File f = new File(Path);
            String sPath = f.getAbsolutePath();
            String sFileName = "";

            // With no slash, index 0 keeps the whole name. With one, the substring keeps the
            // leading slash, and File(parent, child) still places it under the directory.
            int index = sSigPath.lastIndexOf("/");

            if (index < 0) {
                index = 0;
            }

            // a directory target gets the signature file name appended
            if (f.isDirectory()) {
                sFileName = sSigPath.substring(index);
                sPath = new File(f, sFileName).getAbsolutePath();
            }

            // Always asks for PNG. For example, sigs/abc.sig saved into directory out becomes
            // out/abc.sig here, and ConverSigToPic writes out/abc.png.
            int result = ConverSigToPic(sSigPath,"png",sPath);

            if (result < 0) {
                Toast.makeText(context, "save image fail", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "save image sucess", Toast.LENGTH_LONG).show();

            }

        } catch (IOException e) {
            e.printStackTrace();

        }

    }
    /**
     * Builds a white bitmap just large enough for the points plus a 10-pixel margin on each side.
     * It then draws black 2-pixel lines between consecutive points, breaking strokes at pen lifts.
     */
    private Bitmap generateBmp(String sigStr) {
        // points are "x,y" separated by '^'; y == 65535 marks a pen lift
        String[] xy = sigStr.split("\\^");
        List<Integer> listX = new ArrayList<Integer>(xy.length);
        List<Integer> listY = new ArrayList<Integer>(xy.length);

        int minX;
        int minY;
        int maxX;
        int maxY;
        int bmpWidth;
        int bmpHeight;
        System.out.println("size =" + xy.length);
        // Collects every point except pen lifts to find the bounds. Malformed entries are skipped,
        // and the loop stops before the last entry.
        for (int i = 0; i < xy.length - 1; i++) {
            try {
                int commaIndex = xy[i].indexOf(",");
                String sx = xy[i].substring(0, commaIndex);
                String sy = xy[i].substring(commaIndex + 1);

                if (Integer.parseInt(sy) != 65535) {
                    listX.add(Integer.parseInt(sx));
                    listY.add(Integer.parseInt(sy));
                }
            } catch (Exception ex) {
            }
        }

        // Each list is sorted on its own, so only the per-axis minimum and maximum are used from
        // here on, not the point pairs.
        Collections.sort(listY);
        Collections.sort(listX);

        minX = listX.get(0);
        minY = listY.get(0);

        System.out.println("minx=" + minX);
        System.out.println("miny=" + minY);

        maxX = listX.get(listX.size() - 1);
        maxY = listY.get(listY.size() - 1);

        // One pixel is added for the inclusive range and 20 for the margins. For example, x from
        // 100 to 300 and y from 50 to 150 give a 221 by 121 bitmap.
        bmpWidth = maxX - minX + 1 + 20;
        bmpHeight = maxY - minY + 1 + 20;
        System.out.println("widht1 = " + bmpWidth);
        System.out.println("height1 = " + bmpHeight);

        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        // Every pixel is set to white one by one before any line is drawn.
        for (int x = 0; x < bmpWidth; x++) {
            for (int y = 0; y < bmpHeight; y++) {
                bmp.setPixel(x, y, Color.WHITE);
            }
        }

        Point p0 = new Point();
        Point p1 = new Point();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2.0f);

        Canvas canvas = new Canvas();
        canvas.setBitmap(bmp);

        // Draws a segment from each entry to the next. A pen lift at either end skips the segment,
        // so separate strokes are not joined.
        for (int i = 1; i < xy.length - 1; i++) {
            int commaIndex;
            String sx;
            String sy;

            commaIndex = xy[i - 1].indexOf(",");
            sy = xy[i - 1].substring(commaIndex + 1);
            sx = xy[i - 1].substring(0, commaIndex);
            if (Integer.parseInt(sy) == 65535) {

                continue;
            }
            // Subtracting the minimum and adding 10 puts the smallest coordinate at 10. In the
            // example above, x 100 maps to 10 and x 300 to 210, inside width 221.
            p0.x = Integer.parseInt(sx) + 10 - minX;
            p0.y = Integer.parseInt(sy) + 10 - minY;

            commaIndex = xy[i].indexOf(",");
            sy = xy[i].substring(commaIndex + 1);
            sx = xy[i].substring(0, commaIndex);
            if (Integer.parseInt(sy) == 65535) {

                continue;
            }
            p1.x = Integer.parseInt(sx) + 10 - minX;
            p1.y = Integer.parseInt(sy) + 10 - minY;

            canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);


        }
        canvas.save();
        canvas.restore();
        return bmp;
    }

    /**
     * Returns -1 for an empty signature path, -2 for an empty save path, -4 for an unknown format,
     * -5 when writing fails and 0 on success.
     */
    public int ConverSigToPic(String sigPath, String saveFormat, String savePath) throws IOException {
        String sigStr = "";
        Bitmap bmp = null;
        if (sigPath.length() == 0) {
            return -1;
        }
        if (savePath.length() == 0) {
            return -2;
        }

        File afile = new File(sigPath);

        try {

            // Lines are joined without separators, so the point string may span several lines. A
            // read failure is only logged, and whatever text was read is drawn.
            InputStream instream = new FileInputStream(afile);

            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                sigStr += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bmp = generateBmp(sigStr);

        // a ".sig" save path takes the extension of the save format
        if (savePath.lastIndexOf("sig") == savePath.length() - 3)
            savePath = savePath.substring(0, savePath.length() - 3) + saveFormat;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // An empty format, bmp and ico are all written as PNG bytes, and jpg as JPEG, all at
        // quality 100. Any other name returns -4 before anything is written.
        if ((saveFormat.length() == 0) || (saveFormat.toLowerCase().equals("bmp"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else if (saveFormat.toLowerCase().equals("ico")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else if (saveFormat.toLowerCase().equals("jpg")) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } else if (saveFormat.toLowerCase().equals("png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else
            return -4;
        byte[] outPutPicMem;

        try {

            outPutPicMem = baos.toByteArray();
            // savePath may now end in the format name after the .sig replacement above. An
            // existing file at that path is overwritten.
            FileOutputStream fout = new FileOutputStream(savePath);
            fout.write(outPutPicMem);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -5;
        }

        return 0;
    }

}

package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import java.util.Locale;

/**
 * Holds setup values in the shared taxiSetupValueModel and moves them to and from the app's
 * default SharedPreferences. Every method reaches the model through getInstance() rather than
 * this, so calling a method on any instance reads and writes the shared one.
 */
public class SetupValueSingleton
{
    //region ------------------------------ "Public" Function Members -----------------------------
    //region ---------------------------------- Save Data Functions ---------------------------------
    public void saveSetupVariables(Context context)
    {
        try
        {
            // edit() starts from the keys already stored, so any key not written here keeps its
            // value. Each key string and put type must match what the loading code reads. For
            // example, reading the int key "CompanyID" with getString throws ClassCastException. A
            // null String field removes its key rather than storing null.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("ClientVersion", getInstance().taxiSetupValueModel.ClientVersion);
            editor.putString("ClientReleased", getInstance().taxiSetupValueModel.ClientReleased);
            editor.putString("Region", getInstance().taxiSetupValueModel.Region);
            editor.putString("CompanyName", getInstance().taxiSetupValueModel.CompanyName);
            editor.putInt("CompanyID",getInstance().taxiSetupValueModel.CompanyID);
            editor.putString("CompanySubZone", getInstance().taxiSetupValueModel.CompanySubZone);
            editor.putInt("GPRSTimeOut", getInstance().taxiSetupValueModel.GPRSTimeOut);
            editor.putInt("CheckConTime",getInstance().taxiSetupValueModel.CheckConTime);
            editor.putInt("SoTimeout", getInstance().taxiSetupValueModel.SoTimeout);
            editor.putBoolean("KeepConnAlive", getInstance().taxiSetupValueModel.KeepConnAlive);
            editor.putBoolean("RSSServer", getInstance().taxiSetupValueModel.RSSServer);
            editor.putString("sHostType", getInstance().taxiSetupValueModel.sHostType);
            editor.putString("sDomainName", getInstance().taxiSetupValueModel.sDomainName);
            editor.putString("sDomainPort", getInstance().taxiSetupValueModel.sDomainPort);
            editor.putString("sHostIP", getInstance().taxiSetupValueModel.sHostIP);
            editor.putString("sHostPort", getInstance().taxiSetupValueModel.sHostPort);
            editor.putString("sMirrorIP", getInstance().taxiSetupValueModel.sMirrorIP);
            editor.putString("sMirrorPort", getInstance().taxiSetupValueModel.sMirrorPort);
            editor.putString("rDomainName", getInstance().taxiSetupValueModel.rDomainName);
            editor.putString("rDomainPort", getInstance().taxiSetupValueModel.rDomainPort);
            editor.putString("mDomainName", getInstance().taxiSetupValueModel.mDomainName);
            editor.putString("mDomainPort", getInstance().taxiSetupValueModel.mDomainPort);
            editor.putBoolean("FixedDriver", getInstance().taxiSetupValueModel.FixedDriver);
            editor.putBoolean("DriverInfoReq",getInstance().taxiSetupValueModel.DriverInfoReq);
            editor.putInt("NoOfVirtualZones", getInstance().taxiSetupValueModel.NoOfVirtualZones);
            editor.putInt("PartialZonesLow",getInstance().taxiSetupValueModel.PartialZonesLow);
            editor.putInt("PartialZonesHigh", getInstance().taxiSetupValueModel.PartialZonesHigh);
            editor.putInt("OutOfOrderZone", getInstance().taxiSetupValueModel.OutOfOrderZone);
            editor.putInt("StartZone", getInstance().taxiSetupValueModel.StartZone);
            editor.putInt("BreakZone", getInstance().taxiSetupValueModel.BreakZone);
            editor.putInt("OffHireZone", getInstance().taxiSetupValueModel.OffHireZone);
            editor.putString("NoZone", getInstance().taxiSetupValueModel.NoZone);
            editor.putString("CurrentZonePrefix", getInstance().taxiSetupValueModel.CurrentZonePrefix);
            editor.putBoolean("ReqRcvAck", getInstance().taxiSetupValueModel.ReqRcvAck);
            editor.putInt("AcptJobTimeout", getInstance().taxiSetupValueModel.AcptJobTimeout);
            editor.putBoolean("AcceptReject", getInstance().taxiSetupValueModel.AcceptReject);
            editor.putBoolean("AcceptSendBack",getInstance().taxiSetupValueModel.AcceptSendBack);
            editor.putBoolean("ArrivedEnabled", getInstance().taxiSetupValueModel.ArrivedEnabled);
            editor.putBoolean("RepeatPing",getInstance().taxiSetupValueModel.RepeatPing);
            editor.putBoolean("FlagDownEnabled", getInstance().taxiSetupValueModel.FlagDownEnabled);
            editor.putBoolean("ForceFDZone", getInstance().taxiSetupValueModel.ForceFDZone);
            editor.putBoolean("ReqFlightInfo", getInstance().taxiSetupValueModel.ReqFlightInfo);
            editor.putBoolean("BeepOnJobEnabled", getInstance().taxiSetupValueModel.BeepOnJobEnabled);
            editor.putBoolean("MDTBooking", getInstance().taxiSetupValueModel.MDTBooking);
            editor.putBoolean("DisplayingRank", getInstance().taxiSetupValueModel.DisplayingRank);
            editor.putBoolean("DisplayRestrictZone", getInstance().taxiSetupValueModel.DisplayRestrictZone);
            editor.putBoolean("ShowStackOnPOB", getInstance().taxiSetupValueModel.ShowStackOnPOB);
            editor.putBoolean("BidOnPOB", getInstance().taxiSetupValueModel.BidOnPOB);
            editor.putBoolean("RestrictBid",getInstance().taxiSetupValueModel.RestrictBid);
            editor.putBoolean("ShowMyJobs",getInstance().taxiSetupValueModel.ShowMyJobs);
            editor.putBoolean("ShowAllJobs",getInstance().taxiSetupValueModel.ShowAllJobs);
            editor.putBoolean("MultiJob",getInstance().taxiSetupValueModel.MultiJob);
            editor.putBoolean("ChangeDestination", getInstance().taxiSetupValueModel.ChangeDestination);
            editor.putBoolean("ShowOfferZone",getInstance().taxiSetupValueModel.ShowOfferZone);
            editor.putBoolean("ShowDestination", getInstance().taxiSetupValueModel.ShowDestination);
            editor.putBoolean("ShowStreet", getInstance().taxiSetupValueModel.ShowStreet);
            editor.putBoolean("ShowDestOnRoute",getInstance().taxiSetupValueModel.ShowDestOnRoute);
            editor.putBoolean("ShowPickupOnPOB",getInstance().taxiSetupValueModel.ShowPickupOnPOB);
            editor.putBoolean("ForceSTC",getInstance().taxiSetupValueModel.ForceSTC);
            editor.putInt("ClearDelay", getInstance().taxiSetupValueModel.ClearDelay);
            editor.putString("StackZeroChar", getInstance().taxiSetupValueModel.StackZeroChar);
            editor.putInt("StackHeartBit", getInstance().taxiSetupValueModel.StackHeartBit);
            editor.putInt("ShortBreak", getInstance().taxiSetupValueModel.ShortBreak);
            editor.putInt("JobSavingPeriod", getInstance().taxiSetupValueModel.JobSavingPeriod);
            editor.putString("AdminPassword", getInstance().taxiSetupValueModel.AdminPassword);
            editor.putString("DeviceSize", getInstance().taxiSetupValueModel.DeviceSize);
            editor.putString("BGColor", getInstance().taxiSetupValueModel.BGColor);
            editor.putString("BtnColor", getInstance().taxiSetupValueModel.BtnColor);
            editor.putString("UILanguage", getInstance().taxiSetupValueModel.UILanguage);
            editor.putString("ShowMeterRate", getInstance().taxiSetupValueModel.ShowMeterRate);
            editor.putBoolean("ContactButton", getInstance().taxiSetupValueModel.ContactButton);
            editor.putBoolean("MessageButton",getInstance().taxiSetupValueModel.MessageButton);
            editor.putBoolean("PanicEnabled", getInstance().taxiSetupValueModel.PanicEnabled);
            editor.putBoolean("ConfirmOnPanic", getInstance().taxiSetupValueModel.ConfirmOnPanic);
            editor.putBoolean("QuitAppEnabled", getInstance().taxiSetupValueModel.QuitAppEnabled);
            editor.putBoolean("PaymentEnabled", getInstance().taxiSetupValueModel.PaymentEnabled);
            editor.putBoolean("ForcePayment", getInstance().taxiSetupValueModel.ForcePayment);
            editor.putBoolean("ForceAccPayment", getInstance().taxiSetupValueModel.ForceAccPayment);
            editor.putBoolean("ForceCashPayment", getInstance().taxiSetupValueModel.ForceCashPayment);
            editor.putBoolean("ForceSignature",getInstance().taxiSetupValueModel.ForceSignature);
            editor.putBoolean("ApprovalNotice",getInstance().taxiSetupValueModel.ApprovalNotice);
            editor.putString("PaymentDevice", getInstance().taxiSetupValueModel.PaymentDevice);
            editor.putString("PaymentDevicePort", getInstance().taxiSetupValueModel.PaymentDevicePort);
            editor.putString("PaymentDeviceAddress", getInstance().taxiSetupValueModel.PaymentDeviceAddress);
            editor.putBoolean("ReqAccOnDevice", getInstance().taxiSetupValueModel.ReqAccOnDevice);
            editor.putBoolean("ReqCashOnDevice",getInstance().taxiSetupValueModel.ReqCashOnDevice);
            editor.putString("MerchantProcessor", getInstance().taxiSetupValueModel.MerchantProcessor);
            editor.putString("MerchantServerAdd", getInstance().taxiSetupValueModel.MerchantServerAdd);
            editor.putString("MerchantServerKey", getInstance().taxiSetupValueModel.MerchantServerKey);
            editor.putString("MerchantConnectedId", getInstance().taxiSetupValueModel.MerchantConnectedId);
            editor.putString("MerchantCompanyId",getInstance().taxiSetupValueModel.MerchantCompanyId);
            editor.putString("MerchantCompanyName", getInstance().taxiSetupValueModel.MerchantCompanyName);
            editor.putString("PayAccountType", getInstance().taxiSetupValueModel.PayAccountType);
            editor.putString("PayAccountSuffix", getInstance().taxiSetupValueModel.PayAccountSuffix);
            editor.putString("PayAccountName", getInstance().taxiSetupValueModel.PayAccountName);
            editor.putString("PayAccountPassword", getInstance().taxiSetupValueModel.PayAccountPassword);
            // These values are stored as float, so they read back with float precision only. For
            // example, 0.1 reads back as 0.10000000149011612 once widened to double. The same
            // applies to every putFloat below.
            editor.putFloat("CRSurchargeF",(float) getInstance().taxiSetupValueModel.CRSurchargeF);
            editor.putFloat("CRSurchargeP",(float) getInstance().taxiSetupValueModel.CRSurchargeP);
            editor.putString("PrinterDevice", getInstance().taxiSetupValueModel.PrinterDevice);
            editor.putString("PrinterDevicePort", getInstance().taxiSetupValueModel.PrinterDevicePort);
            editor.putString("PrinterDeviceAddress",getInstance().taxiSetupValueModel.PrinterDeviceAddress);
            editor.putString("PrinterHeader", getInstance().taxiSetupValueModel.PrinterHeader);
            editor.putString("PrintCopies", getInstance().taxiSetupValueModel.PrintCopies);
            editor.putString("ServerFTPIP", getInstance().taxiSetupValueModel.ServerFTPIP);
            editor.putString("ServerFTPUN", getInstance().taxiSetupValueModel.ServerFTPUN);
            editor.putString("ServerFTPPassword", getInstance().taxiSetupValueModel.ServerFTPPassword);
            editor.putString("SignatureFTPFilePath", getInstance().taxiSetupValueModel.SignatureFTPFilePath);
            editor.putString("VoiceType", getInstance().taxiSetupValueModel.VoiceType);
            editor.putBoolean("VoiceReqEnabled", getInstance().taxiSetupValueModel.VoiceReqEnabled);
            editor.putString("VoiceReqKey", getInstance().taxiSetupValueModel.VoiceReqKey);
            editor.putBoolean("PanicVoice", getInstance().taxiSetupValueModel.PanicVoice);
            editor.putBoolean("CallCustomer",getInstance().taxiSetupValueModel.CallCustomer);
            editor.putInt("CallCustomerInterval", getInstance().taxiSetupValueModel.CallCustomerInterval);
            editor.putString("CallCustomerMediator", getInstance().taxiSetupValueModel.CallCustomerMediator);
            editor.putBoolean("AutoAnswer",getInstance().taxiSetupValueModel.AutoAnswer);
            editor.putString("AnswerCalls", getInstance().taxiSetupValueModel.AnswerCalls);
            editor.putInt("VoipTimeFrame",getInstance().taxiSetupValueModel.VoipTimeFrame);
            editor.putBoolean("VoipWithDialer", getInstance().taxiSetupValueModel.VoipWithDialer);
            editor.putBoolean("VoipWithCallLogs", getInstance().taxiSetupValueModel.VoipWithCallLogs);
            editor.putString("BaseNo", getInstance().taxiSetupValueModel.BaseNo);
            editor.putString("BaseAdd", getInstance().taxiSetupValueModel.BaseAdd);
            editor.putString("SIPDomain", getInstance().taxiSetupValueModel.SIPDomain);
            editor.putString("SIPPrefix", getInstance().taxiSetupValueModel.SIPPrefix);
            editor.putString("SIPAddress", getInstance().taxiSetupValueModel.SIPAddress);
            editor.putString("SIPUsername", getInstance().taxiSetupValueModel.SIPUsername);
            editor.putString("SIPPassword", getInstance().taxiSetupValueModel.SIPPassword);
            editor.putString("SIPAuthUsername", getInstance().taxiSetupValueModel.SIPAuthUsername);
            editor.putString("SIPOutboundProxy", getInstance().taxiSetupValueModel.SIPOutboundProxy);
            editor.putString("BaseSMSNo", getInstance().taxiSetupValueModel.BaseSMSNo);
            editor.putString("MDCSMSNo", getInstance().taxiSetupValueModel.MDCSMSNo);
            editor.putBoolean("InDoorUseOnly", getInstance().taxiSetupValueModel.InDoorUseOnly);
            editor.putBoolean("FutureAdvDevice",getInstance().taxiSetupValueModel.FutureAdvDevice);
            editor.putString("FutureAdvConType", getInstance().taxiSetupValueModel.FutureAdvConType);
            editor.putString("FutureAdvConIP", getInstance().taxiSetupValueModel.FutureAdvConIP);
            editor.putInt("FutureAdvConPort",getInstance().taxiSetupValueModel.FutureAdvConPort);
            editor.putBoolean("wifiApHotSpot", getInstance().taxiSetupValueModel.wifiApHotSpot);
            editor.putString("wifiApSSIDorg", getInstance().taxiSetupValueModel.wifiApSSIDorg);
            editor.putString("wifiApPassword",getInstance().taxiSetupValueModel.wifiApPassword);
            editor.putString("wifiApSSIDSuffix", getInstance().taxiSetupValueModel.wifiApSSIDSuffix);
            editor.putString("wifiApSSID", getInstance().taxiSetupValueModel.wifiApSSID);
            editor.putBoolean("InCarCamera",getInstance().taxiSetupValueModel.InCarCamera);
            editor.putString("CameraDevice", getInstance().taxiSetupValueModel.CameraDevice);
            editor.putString("CameraConnectionType", getInstance().taxiSetupValueModel.CameraConnectionType);
            editor.putString("CameraDataFormat", getInstance().taxiSetupValueModel.CameraDataFormat);
            editor.putString("CameraVideoEncoding",getInstance().taxiSetupValueModel.CameraVideoEncoding);
            editor.putString("CameraAddress",getInstance().taxiSetupValueModel.CameraAddress);
            editor.putString("CameraPort",getInstance().taxiSetupValueModel.CameraPort);
            editor.putBoolean("CameraCaptureOnPOB", getInstance().taxiSetupValueModel.CameraCaptureOnPOB);
            editor.putInt("CameraAutoCaptureDelay",getInstance().taxiSetupValueModel.CameraAutoCaptureDelay);
            editor.putString("CameraTimeFrame", getInstance().taxiSetupValueModel.CameraTimeFrame);
            editor.putBoolean("CameraSendToServer",getInstance().taxiSetupValueModel.CameraSendToServer);
            editor.putString("CameraFTPIP", getInstance().taxiSetupValueModel.CameraFTPIP);
            editor.putString("CameraFTPUN", getInstance().taxiSetupValueModel.CameraFTPUN);
            editor.putString("CameraFTPPassword", getInstance().taxiSetupValueModel.CameraFTPPassword);
            editor.putString("CameraFTPFilePath", getInstance().taxiSetupValueModel.CameraFTPFilePath);
            editor.putFloat("MaxDOP", (float) getInstance().taxiSetupValueModel.MaxDOP);
            editor.putFloat("SpeedCalibration",(float) getInstance().taxiSetupValueModel.SpeedCalibration);
            editor.putInt("C_MinGPSSendTime", getInstance().taxiSetupValueModel.C_MinGPSSendTime);
            editor.putInt("C_GPSSendTime",getInstance().taxiSetupValueModel.C_GPSSendTime);
            editor.putFloat("C_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.C_MinGPSSendDistance);
            editor.putFloat("C_GPSSendDistance",(float) getInstance().taxiSetupValueModel.C_GPSSendDistance);
            editor.putInt("S_MinGPSSendTime", getInstance().taxiSetupValueModel.S_MinGPSSendTime);
            editor.putInt("S_GPSSendTime",getInstance().taxiSetupValueModel.S_GPSSendTime);
            editor.putFloat("S_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.S_MinGPSSendDistance);
            editor.putFloat("S_GPSSendDistance",(float) getInstance().taxiSetupValueModel.S_GPSSendDistance);
            editor.putInt("P_MinGPSSendTime", getInstance().taxiSetupValueModel.P_MinGPSSendTime);
            editor.putInt("P_GPSSendTime",getInstance().taxiSetupValueModel.P_GPSSendTime);
            editor.putFloat("P_MinGPSSendDistance", (float) getInstance().taxiSetupValueModel.P_MinGPSSendDistance);
            editor.putFloat("P_GPSSendDistance",(float) getInstance().taxiSetupValueModel.P_GPSSendDistance);
            editor.putBoolean("APZ_Enabled", getInstance().taxiSetupValueModel.APZ_Enabled);
            editor.putInt("ATZ_Time", getInstance().taxiSetupValueModel.ATZ_Time);
            editor.putString("SatNav_Type", getInstance().taxiSetupValueModel.SatNav_Type);
            editor.putString("PaymentDeviceBTAddress", getInstance().taxiSetupValueModel.PaymentDeviceBTAddress);
            editor.putString("PaymentDeviceMacAddress", getInstance().taxiSetupValueModel.PaymentDeviceMacAddress);
            editor.putString("PrinterDeviceBTAddress", getInstance().taxiSetupValueModel.PrinterDeviceBTAddress);
            editor.putString("PrinterDeviceMacAddress", getInstance().taxiSetupValueModel.PrinterDeviceMacAddress);
            editor.putString("MeterDeviceBTAddress", getInstance().taxiSetupValueModel.MeterDeviceBTAddress);
            editor.putString("MeterDeviceMacAddress", getInstance().taxiSetupValueModel.MeterDeviceMacAddress);
            editor.putString("CameraDeviceMacAddress", getInstance().taxiSetupValueModel.CameraDeviceMacAddress);
            // commit() applies all of the puts above together and writes them on the calling
            // thread before it returns. If any model read above throws, commit() is never reached
            // and none of the keys change. Its boolean result is not checked, so callers cannot
            // tell whether the disk write succeeded.
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Rewrites only "KeepConnAlive". The key must stay identical to the one in saveSetupVariables,
     * or the two saves will store the flag under different names.
     */
    public void saveKeepConnAliveVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("KeepConnAlive", getInstance().taxiSetupValueModel.KeepConnAlive);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Stores UILanguage exactly as the model holds it. loadUILanguageVariables lowercases it on
     * the way back in, so case differences do not survive a round trip.
     */
    public void saveUILanguageVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("UILanguage", getInstance().taxiSetupValueModel.UILanguage);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Saves only the seven server keys, with the same names as saveSetupVariables. The r and m
     * domain entries are not written here.
     */
    public void savesHostVariables(Context context)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("sHostType", getInstance().taxiSetupValueModel.sHostType);
            editor.putString("sDomainName", getInstance().taxiSetupValueModel.sDomainName);
            editor.putString("sDomainPort", getInstance().taxiSetupValueModel.sDomainPort);
            editor.putString("sHostIP", getInstance().taxiSetupValueModel.sHostIP);
            editor.putString("sHostPort", getInstance().taxiSetupValueModel.sHostPort);
            editor.putString("sMirrorIP", getInstance().taxiSetupValueModel.sMirrorIP);
            editor.putString("sMirrorPort", getInstance().taxiSetupValueModel.sMirrorPort);
            editor.commit();
        }
        catch (Exception e)
        {
        }
    }
    //endregion
    //region --------------------- Load Data Functions ----------------------

    public void loadUILanguageVariables(Context context)
    {
        try
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The default "" applies when the key is absent, and also when a null was saved,
            // because putString with null removes the key. Locale.UK fixes the casing rules, so a
            // device locale such as Turkish cannot turn "I" into a dotless i. A value saved as
            // "EN" comes back as "en". If the key holds a non-string type, getString throws
            // ClassCastException, the catch swallows it, and UILanguage keeps its previous value.
            getInstance().taxiSetupValueModel.UILanguage = prefs.getString("UILanguage", "").toLowerCase(Locale.UK);
        }
        catch (Exception e)
        {
        }
    }
    // Fills the model with a fixed preset of client, company and server values.
    public void loadAlianzaSetupVariables(Context context)
    {
        // Only the fields assigned below change, and the rest of the model keeps its current
        // values. This method writes nothing to preferences; saveSetupVariables is what stores the
        // preset. If the model lookup throws partway through, the assignments already made stay in
        // place.
        try
        {
            //region ------------------ Client & Region -----------------------
            getInstance().taxiSetupValueModel.ClientVersion = "23.01a";
            getInstance().taxiSetupValueModel.ClientReleased = "2023/01/01 12:00:00 AM";
            getInstance().taxiSetupValueModel.Region = "US";
            //endregion

            //region ------------------ Company -------------------------------
            getInstance().taxiSetupValueModel.CompanyName = "Sample Cabs";
            getInstance().taxiSetupValueModel.CompanyID = 48;
            getInstance().taxiSetupValueModel.CompanySubZone = "0";
            //endregion

            //region ------------------ Connection ----------------------------
            getInstance().taxiSetupValueModel.GPRSTimeOut = 20;
            getInstance().taxiSetupValueModel.CheckConTime = 30;
            getInstance().taxiSetupValueModel.SoTimeout = 0;
            getInstance().taxiSetupValueModel.KeepConnAlive = false;
            getInstance().taxiSetupValueModel.RSSServer = false;
            //endregion

            //region ------------------ Servers -------------------------------
            getInstance().taxiSetupValueModel.sHostType = "DNS";
            getInstance().taxiSetupValueModel.sDomainName = "fleet-d.example";
            getInstance().taxiSetupValueModel.sDomainPort = "8141";
            getInstance().taxiSetupValueModel.sHostIP = "fleet-d.example";
            getInstance().taxiSetupValueModel.sHostPort = "8141";
            getInstance().taxiSetupValueModel.sMirrorIP = "fleet-d.example";
            getInstance().taxiSetupValueModel.sMirrorPort = "8141";
            getInstance().taxiSetupValueModel.rDomainName = "fleet-r.example";
            getInstance().taxiSetupValueModel.rDomainPort = "8144";
            getInstance().taxiSetupValueModel.mDomainName = "fleet-m.example";
            getInstance().taxiSetupValueModel.mDomainPort = "8145";
            //endregion

            //region ------------------ Driver --------------------------------
            getInstance().taxiSetupValueModel.DriverInfoReq = true;
            //endregion
        }
        catch (Exception e)
        {
        }
    }
    //endregion
    //endregion
}

package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import java.util.Locale;

/**
 * Loads the stored setup into the model held by the instance that getInstance() returns. Every
 * value comes from a single preferences file.
 */
public class SetupValueSingleton {

    // Reads the saved setup preferences and copies each value into the shared setup value model.
    public void loadSetupVariables(Context appContext) {

        // Any exception from a read below is caught and dropped. If that happens, the fields
        // assigned before the failing key keep their new values and the later fields keep whatever
        // they held before, so the model can end up part old, part new. setSSID at the end is then
        // skipped, and the caller is not told.
        try {

            // This reads the app's default preferences file, so the setup has to be saved to that
            // same file. A key saved to any other file reads here as missing and gets its default.
            SharedPreferences mySharePref = PreferenceManager.getDefaultSharedPreferences(appContext);

            // Each assignment goes through getInstance() rather than this. Calling the method on
            // some other instance still fills the singleton's model and leaves that instance's own
            // fields alone. A missing key gives the default passed in: an empty string, 0 or
            // false, apart from the few keys that set their own default.
            getInstance().taxiSetupValueModel.ClientVersion = mySharePref.getString("ClientVersion", "");
            getInstance().taxiSetupValueModel.ClientReleased = mySharePref.getString("ClientReleased", "");
            getInstance().taxiSetupValueModel.Region = mySharePref.getString("Region", "");
            getInstance().taxiSetupValueModel.CompanyName = mySharePref.getString("CompanyName", "");
            // getInt throws ClassCastException when the key was stored with another type, such as
            // a string. That aborts the rest of the load through the catch above, so each getter
            // here must match the type the value was saved with.
            getInstance().taxiSetupValueModel.CompanyID = mySharePref.getInt("CompanyID", 0);
            getInstance().taxiSetupValueModel.CompanySubZone = mySharePref.getString("CompanySubZone", "");
            getInstance().taxiSetupValueModel.GPRSTimeOut= mySharePref.getInt("GPRSTimeOut", 0);
            getInstance().taxiSetupValueModel.CheckConTime = mySharePref.getInt("CheckConTime", 0);
            getInstance().taxiSetupValueModel.SoTimeout = mySharePref.getInt("SoTimeout", 0);

            getInstance().taxiSetupValueModel.KeepConnAlive = mySharePref.getBoolean("KeepConnAlive", false);
            getInstance().taxiSetupValueModel.RSSServer = mySharePref.getBoolean("RSSServer",false);

            getInstance().taxiSetupValueModel.sHostType = mySharePref.getString("sHostType","");
            getInstance().taxiSetupValueModel.sDomainName = mySharePref.getString("sDomainName","");
            getInstance().taxiSetupValueModel.sDomainPort = mySharePref.getString("sDomainPort","");
            getInstance().taxiSetupValueModel.sHostIP = mySharePref.getString("sHostIP","");
            getInstance().taxiSetupValueModel.sHostPort = mySharePref.getString("sHostPort","");
            getInstance().taxiSetupValueModel.sMirrorIP = mySharePref.getString("sMirrorIP","");
            getInstance().taxiSetupValueModel.sMirrorPort = mySharePref.getString("sMirrorPort","");

            getInstance().taxiSetupValueModel.rDomainName = mySharePref.getString("rDomainName","");
            getInstance().taxiSetupValueModel.rDomainPort = mySharePref.getString("rDomainPort","");

            getInstance().taxiSetupValueModel.mDomainName = mySharePref.getString("mDomainName","");
            getInstance().taxiSetupValueModel.mDomainPort = mySharePref.getString("mDomainPort","");

            getInstance().taxiSetupValueModel.FixedDriver = mySharePref.getBoolean("FixedDriver", false);
            getInstance().taxiSetupValueModel.DriverInfoReq = mySharePref.getBoolean("DriverInfoReq", false);

            getInstance().taxiSetupValueModel.NoOfVirtualZones = mySharePref.getInt("NoOfVirtualZones", 0);
            getInstance().taxiSetupValueModel.PartialZonesLow = mySharePref.getInt("PartialZonesLow", 0);
            getInstance().taxiSetupValueModel.PartialZonesHigh = mySharePref.getInt("PartialZonesHigh", 0);
            getInstance().taxiSetupValueModel.OutOfOrderZone = mySharePref.getInt("OutOfOrderZone", 0);
            getInstance().taxiSetupValueModel.StartZone = mySharePref.getInt("StartZone", 0);
            getInstance().taxiSetupValueModel.BreakZone = mySharePref.getInt("BreakZone", 0);
            getInstance().taxiSetupValueModel.OffHireZone = mySharePref.getInt("OffHireZone", 0);
            getInstance().taxiSetupValueModel.NoZone = mySharePref.getString("NoZone", "");
            getInstance().taxiSetupValueModel.CurrentZonePrefix = mySharePref.getString("CurrentZonePrefix", "");

            getInstance().taxiSetupValueModel.ReqRcvAck = mySharePref.getBoolean("ReqRcvAck", false);
            getInstance().taxiSetupValueModel.AcptJobTimeout = mySharePref.getInt("AcptJobTimeout", 0);
            getInstance().taxiSetupValueModel.AcceptReject = mySharePref.getBoolean("AcceptReject", false);
            getInstance().taxiSetupValueModel.AcceptSendBack = mySharePref.getBoolean("AcceptSendBack", false);
            getInstance().taxiSetupValueModel.ArrivedEnabled = mySharePref.getBoolean("ArrivedEnabled", false);
            getInstance().taxiSetupValueModel.RepeatPing = mySharePref.getBoolean("RepeatPing", false);
            getInstance().taxiSetupValueModel.FlagDownEnabled = mySharePref.getBoolean("FlagDownEnabled", false);
            getInstance().taxiSetupValueModel.ForceFDZone = mySharePref.getBoolean("ForceFDZone", false);
            getInstance().taxiSetupValueModel.ReqFlightInfo = mySharePref.getBoolean("ReqFlightInfo", false);
            getInstance().taxiSetupValueModel.BeepOnJobEnabled = mySharePref.getBoolean("BeepOnJobEnabled", false);
            getInstance().taxiSetupValueModel.MDTBooking = mySharePref.getBoolean("MDTBooking", false);

            getInstance().taxiSetupValueModel.DisplayingRank = mySharePref.getBoolean("DisplayingRank", false);
            getInstance().taxiSetupValueModel.DisplayRestrictZone = mySharePref.getBoolean("DisplayRestrictZone", false);
            getInstance().taxiSetupValueModel.ShowStackOnPOB = mySharePref.getBoolean("ShowStackOnPOB", false);
            getInstance().taxiSetupValueModel.BidOnPOB = mySharePref.getBoolean("BidOnPOB", false);

            getInstance().taxiSetupValueModel.RestrictBid = mySharePref.getBoolean("RestrictBid", false);
            getInstance().taxiSetupValueModel.ShowMyJobs = mySharePref.getBoolean("ShowMyJobs", false);
            getInstance().taxiSetupValueModel.ShowAllJobs = mySharePref.getBoolean("ShowAllJobs", false);
            getInstance().taxiSetupValueModel.MultiJob = mySharePref.getBoolean("MultiJob", false);
            getInstance().taxiSetupValueModel.ChangeDestination = mySharePref.getBoolean("ChangeDestination", false);
            getInstance().taxiSetupValueModel.ShowOfferZone = mySharePref.getBoolean("ShowOfferZone", false);
            getInstance().taxiSetupValueModel.ShowDestination = mySharePref.getBoolean("ShowDestination", false);
            getInstance().taxiSetupValueModel.ShowStreet = mySharePref.getBoolean("ShowStreet", false);
            getInstance().taxiSetupValueModel.ShowDestOnRoute = mySharePref.getBoolean("ShowDestOnRoute", false);
            getInstance().taxiSetupValueModel.ShowPickupOnPOB = mySharePref.getBoolean("ShowPickupOnPOB", false);

            getInstance().taxiSetupValueModel.ForceSTC = mySharePref.getBoolean("ForceSTC", false);

            getInstance().taxiSetupValueModel.ClearDelay = mySharePref.getInt("ClearDelay", 0);
            // This default is the string "0", not the empty string most other text keys fall back
            // to.
            getInstance().taxiSetupValueModel.StackZeroChar = mySharePref.getString("StackZeroChar", "0");
            getInstance().taxiSetupValueModel.StackHeartBit = mySharePref.getInt("StackHeartBit", 0);
            getInstance().taxiSetupValueModel.ShortBreak = mySharePref.getInt("ShortBreak", 0);
            getInstance().taxiSetupValueModel.JobSavingPeriod = mySharePref.getInt("JobSavingPeriod", 0);
            getInstance().taxiSetupValueModel.AdminPassword = mySharePref.getString("AdminPassword", "");
            getInstance().taxiSetupValueModel.DeviceSize = mySharePref.getString("DeviceSize", "");
            // Only some text values are lowercased. The fixed Locale.UK means the result does not
            // change with the device locale, so stored "Blue" always reads as "blue". This line
            // and the three after it drop the stored case; keys without toLowerCase keep it.
            getInstance().taxiSetupValueModel.BGColor = mySharePref.getString("BGColor", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.BtnColor = mySharePref.getString("BtnColor", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.UILanguage = mySharePref.getString("UILanguage", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.ShowMeterRate = mySharePref.getString("ShowMeterRate", "").toLowerCase(Locale.UK);

            getInstance().taxiSetupValueModel.ContactButton = mySharePref.getBoolean("ContactButton", false);
            getInstance().taxiSetupValueModel.MessageButton = mySharePref.getBoolean("MessageButton", false);
            getInstance().taxiSetupValueModel.PanicEnabled = mySharePref.getBoolean("PanicEnabled", false);
            getInstance().taxiSetupValueModel.ConfirmOnPanic = mySharePref.getBoolean("ConfirmOnPanic", false);
            getInstance().taxiSetupValueModel.QuitAppEnabled = mySharePref.getBoolean("QuitAppEnabled", false);

            getInstance().taxiSetupValueModel.PaymentEnabled = mySharePref.getBoolean("PaymentEnabled", false);
            getInstance().taxiSetupValueModel.ForcePayment = mySharePref.getBoolean("ForcePayment", false);
            getInstance().taxiSetupValueModel.ForceAccPayment = mySharePref.getBoolean("ForceAccPayment", false);
            getInstance().taxiSetupValueModel.ForceCashPayment = mySharePref.getBoolean("ForceCashPayment", false);
            getInstance().taxiSetupValueModel.ForceSignature = mySharePref.getBoolean("ForceSignature", false);
            getInstance().taxiSetupValueModel.ApprovalNotice = mySharePref.getBoolean("ApprovalNotice", false);

            // The device type and port are lowercased, but the address on the next line keeps its
            // stored case. The printer keys follow the same split.
            getInstance().taxiSetupValueModel.PaymentDevice = mySharePref.getString("PaymentDevice", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PaymentDevicePort = mySharePref.getString("PaymentDevicePort", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PaymentDeviceAddress = mySharePref.getString("PaymentDeviceAddress", "");
            getInstance().taxiSetupValueModel.ReqAccOnDevice = mySharePref.getBoolean("ReqAccOnDevice", false);
            getInstance().taxiSetupValueModel.ReqCashOnDevice = mySharePref.getBoolean("ReqCashOnDevice", false);
            getInstance().taxiSetupValueModel.MerchantProcessor = mySharePref.getString("MerchantProcessor", "");
            getInstance().taxiSetupValueModel.MerchantServerAdd = mySharePref.getString("MerchantServerAdd", "");
            getInstance().taxiSetupValueModel.MerchantServerKey = mySharePref.getString("MerchantServerKey", "");
            getInstance().taxiSetupValueModel.MerchantConnectedId = mySharePref.getString("MerchantConnectedId", "");
            getInstance().taxiSetupValueModel.MerchantCompanyId = mySharePref.getString("MerchantCompanyId", "");
            getInstance().taxiSetupValueModel.MerchantCompanyName = mySharePref.getString("MerchantCompanyName", "");

            getInstance().taxiSetupValueModel.PayAccountType = mySharePref.getString("PayAccountType", "");
            getInstance().taxiSetupValueModel.PayAccountSuffix = mySharePref.getString("PayAccountSuffix", "");
            getInstance().taxiSetupValueModel.PayAccountName = mySharePref.getString("PayAccountName", "");
            getInstance().taxiSetupValueModel.PayAccountPassword = mySharePref.getString("PayAccountPassword", "");
            // The 0 widens to 0f. The stored value has to be a float: one saved as an int or a
            // string throws and ends the load.
            getInstance().taxiSetupValueModel.CRSurchargeF = mySharePref.getFloat("CRSurchargeF", 0);
            getInstance().taxiSetupValueModel.CRSurchargeP = mySharePref.getFloat("CRSurchargeP", 0);

            getInstance().taxiSetupValueModel.PrinterDevice = mySharePref.getString("PrinterDevice", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PrinterDevicePort = mySharePref.getString("PrinterDevicePort", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.PrinterDeviceAddress = mySharePref.getString("PrinterDeviceAddress", "");
            getInstance().taxiSetupValueModel.PrinterHeader = mySharePref.getString("PrinterHeader", "");
            getInstance().taxiSetupValueModel.PrintCopies = mySharePref.getString("PrintCopies", "");
            getInstance().taxiSetupValueModel.ServerFTPIP = mySharePref.getString("ServerFTPIP", "");
            getInstance().taxiSetupValueModel.ServerFTPUN = mySharePref.getString("ServerFTPUN", "");
            getInstance().taxiSetupValueModel.ServerFTPPassword = mySharePref.getString("ServerFTPPassword", "");
            getInstance().taxiSetupValueModel.SignatureFTPFilePath = mySharePref.getString("SignatureFTPFilePath", "");

            getInstance().taxiSetupValueModel.VoiceType = mySharePref.getString("VoiceType", "");
            getInstance().taxiSetupValueModel.VoiceReqEnabled = mySharePref.getBoolean("VoiceReqEnabled", false);
            getInstance().taxiSetupValueModel.VoiceReqKey = mySharePref.getString("VoiceReqKey", "");
            getInstance().taxiSetupValueModel.PanicVoice = mySharePref.getBoolean("PanicVoice", false);
            getInstance().taxiSetupValueModel.CallCustomer = mySharePref.getBoolean("CallCustomer", false);
            // Unlike the other int keys, which fall back to 0, this one defaults to 120 when it
            // has never been saved.
            getInstance().taxiSetupValueModel.CallCustomerInterval = mySharePref.getInt("CallCustomerInterval", 120);
            getInstance().taxiSetupValueModel.CallCustomerMediator = mySharePref.getString("CallCustomerMediator", "");
            getInstance().taxiSetupValueModel.AutoAnswer = mySharePref.getBoolean("AutoAnswer", false);
            getInstance().taxiSetupValueModel.AnswerCalls = mySharePref.getString("AnswerCalls", "");
            getInstance().taxiSetupValueModel.VoipTimeFrame = mySharePref.getInt("VoipTimeFrame", 0);
            getInstance().taxiSetupValueModel.VoipWithDialer = mySharePref.getBoolean("VoipWithDialer", false);
            getInstance().taxiSetupValueModel.VoipWithCallLogs = mySharePref.getBoolean("VoipWithCallLogs", false);

            getInstance().taxiSetupValueModel.BaseNo = mySharePref.getString("BaseNo", "");
            getInstance().taxiSetupValueModel.BaseAdd = mySharePref.getString("BaseAdd", "");
            getInstance().taxiSetupValueModel.SIPDomain = mySharePref.getString("SIPDomain", "");
            getInstance().taxiSetupValueModel.SIPPrefix = mySharePref.getString("SIPPrefix", "");
            getInstance().taxiSetupValueModel.SIPAddress = mySharePref.getString("SIPAddress", "");
            getInstance().taxiSetupValueModel.SIPUsername = mySharePref.getString("SIPUsername", "");
            getInstance().taxiSetupValueModel.SIPPassword = mySharePref.getString("SIPPassword", "");
            getInstance().taxiSetupValueModel.SIPAuthUsername = mySharePref.getString("SIPAuthUsername", "");
            getInstance().taxiSetupValueModel.SIPOutboundProxy = mySharePref.getString("SIPOutboundProxy", "");

            getInstance().taxiSetupValueModel.BaseSMSNo = mySharePref.getString("BaseSMSNo", "");
            getInstance().taxiSetupValueModel.MDCSMSNo = mySharePref.getString("MDCSMSNo", "");

            getInstance().taxiSetupValueModel.InDoorUseOnly = mySharePref.getBoolean("InDoorUseOnly", false);
            getInstance().taxiSetupValueModel.FutureAdvDevice = mySharePref.getBoolean("FutureAdvDevice", false);
            getInstance().taxiSetupValueModel.FutureAdvConType = mySharePref.getString("FutureAdvConType", "");
            getInstance().taxiSetupValueModel.FutureAdvConIP = mySharePref.getString("FutureAdvConIP", "");
            getInstance().taxiSetupValueModel.FutureAdvConPort = mySharePref.getInt("FutureAdvConPort", 0);
            getInstance().taxiSetupValueModel.wifiApHotSpot = mySharePref.getBoolean("wifiApHotSpot", false);
            getInstance().taxiSetupValueModel.wifiApSSIDorg = mySharePref.getString("wifiApSSIDorg", "");
            getInstance().taxiSetupValueModel.wifiApPassword = mySharePref.getString("wifiApPassword", "");
            getInstance().taxiSetupValueModel.wifiApSSIDSuffix = mySharePref.getString("wifiApSSIDSuffix", "");
            getInstance().taxiSetupValueModel.wifiApSSID = mySharePref.getString("wifiApSSID", "");

            getInstance().taxiSetupValueModel.InCarCamera = mySharePref.getBoolean("InCarCamera", false);
            getInstance().taxiSetupValueModel.CameraDevice = mySharePref.getString("CameraDevice", "");
            // Only the connection type is lowercased among the camera values. Device, format,
            // encoding, address and port are kept exactly as stored.
            getInstance().taxiSetupValueModel.CameraConnectionType = mySharePref.getString("CameraConnectionType", "").toLowerCase(Locale.UK);
            getInstance().taxiSetupValueModel.CameraDataFormat = mySharePref.getString("CameraDataFormat", "");
            getInstance().taxiSetupValueModel.CameraVideoEncoding = mySharePref.getString("CameraVideoEncoding", "");
            getInstance().taxiSetupValueModel.CameraAddress = mySharePref.getString("CameraAddress", "");
            getInstance().taxiSetupValueModel.CameraPort = mySharePref.getString("CameraPort", "");
            getInstance().taxiSetupValueModel.CameraCaptureOnPOB = mySharePref.getBoolean("CameraCaptureOnPOB", false);
            getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = mySharePref.getInt("CameraAutoCaptureDelay", 0);
            getInstance().taxiSetupValueModel.CameraTimeFrame = mySharePref.getString("CameraTimeFrame", "");

            getInstance().taxiSetupValueModel.CameraSendToServer = mySharePref.getBoolean("CameraSendToServer", false);
            getInstance().taxiSetupValueModel.CameraFTPIP = mySharePref.getString("CameraFTPIP", "");
            getInstance().taxiSetupValueModel.CameraFTPUN = mySharePref.getString("CameraFTPUN", "");
            getInstance().taxiSetupValueModel.CameraFTPPassword = mySharePref.getString("CameraFTPPassword", "");
            getInstance().taxiSetupValueModel.CameraFTPFilePath = mySharePref.getString("CameraFTPFilePath", "");

            // These two and the GPS distance keys below are read as floats, while the GPS time
            // keys are read as ints. Changing how any of them is saved means changing the getter
            // here as well.
            getInstance().taxiSetupValueModel.MaxDOP = mySharePref.getFloat("MaxDOP", 0);
            getInstance().taxiSetupValueModel.SpeedCalibration = mySharePref.getFloat("SpeedCalibration", 0);
            // The C_, S_ and P_ groups each read the same four settings: minimum and normal send
            // time as ints, and minimum and normal send distance as floats. All of them default to
            // 0 when unset.
            getInstance().taxiSetupValueModel.C_MinGPSSendTime = mySharePref.getInt("C_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.C_GPSSendTime = mySharePref.getInt("C_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.C_MinGPSSendDistance = mySharePref.getFloat("C_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.C_GPSSendDistance = mySharePref.getFloat("C_GPSSendDistance", 0);

            getInstance().taxiSetupValueModel.S_MinGPSSendTime = mySharePref.getInt("S_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.S_GPSSendTime = mySharePref.getInt("S_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.S_MinGPSSendDistance = mySharePref.getFloat("S_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.S_GPSSendDistance = mySharePref.getFloat("S_GPSSendDistance", 0);

            getInstance().taxiSetupValueModel.P_MinGPSSendTime = mySharePref.getInt("P_MinGPSSendTime", 0);
            getInstance().taxiSetupValueModel.P_GPSSendTime = mySharePref.getInt("P_GPSSendTime", 0);
            getInstance().taxiSetupValueModel.P_MinGPSSendDistance = mySharePref.getFloat("P_MinGPSSendDistance", 0);
            getInstance().taxiSetupValueModel.P_GPSSendDistance = mySharePref.getFloat("P_GPSSendDistance", 0);

            // This is the only boolean here that defaults to true. A device that has never saved
            // this key reads it as enabled.
            getInstance().taxiSetupValueModel.APZ_Enabled = mySharePref.getBoolean("APZ_Enabled", true);
            getInstance().taxiSetupValueModel.ATZ_Time = mySharePref.getInt("ATZ_Time", 0);
            getInstance().taxiSetupValueModel.SatNav_Type = mySharePref.getString("SatNav_Type", "");

            getInstance().taxiSetupValueModel.PaymentDeviceBTAddress = mySharePref.getString("PaymentDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.PaymentDeviceMacAddress = mySharePref.getString("PaymentDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.PrinterDeviceBTAddress = mySharePref.getString("PrinterDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.PrinterDeviceMacAddress = mySharePref.getString("PrinterDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.MeterDeviceBTAddress = mySharePref.getString("MeterDeviceBTAddress", "");
            getInstance().taxiSetupValueModel.MeterDeviceMacAddress = mySharePref.getString("MeterDeviceMacAddress", "");
            getInstance().taxiSetupValueModel.CameraDeviceMacAddress = mySharePref.getString("CameraDeviceMacAddress", "");

            // This has to run after the wifiApSSIDorg read above, because it is passed that value,
            // not the wifiApSSID read just before. It is reached only when every read above
            // succeeds.
            setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);

        } catch (Exception ignored) {
        }
    }
}

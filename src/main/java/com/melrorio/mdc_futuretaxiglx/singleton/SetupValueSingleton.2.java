package com.melrorio.mdc_futuretaxiglx.singleton;
import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;
import java.util.Locale;

/**
 * This type, as far as this file shows, turns named setup keys into typed fields. Every write goes
 * to the models returned by getInstance(), not to fields of the object setConfigValue is called
 * on.
 */
public class SetupValueSingleton {

    /**
     * Applies one key/value pair per call. Keys match exactly and case-sensitively, the first
     * matching branch wins, and unknown keys are ignored with no error. PWord and DriverPassword
     * are aliases that write taxiSetupLocalValueModel, the only key that does not go to
     * taxiSetupValueModel. PayAccountSufix and PayAccountSuffix both fill PayAccountSuffix. The
     * key MaxCal fills SpeedCalibration.
     */
    public void setConfigValue(String Key, String value){
        // Each branch parses before it assigns, so a value that fails to parse never leaves a
        // partial write. The catch at the end drops the exception, and the target field keeps its
        // previous value. For example, CompanyID goes through Byte.parseByte, so "200" is outside
        // -128..127 and throws, and "12.5" given to an Integer.parseInt field also throws. A null
        // Key throws on equals and is dropped the same way. A null value is stored as is in plain
        // string fields, while numeric, boolean and lowercased fields throw and stay unchanged.
        try{
            // Boolean keys lowercase the value and compare it to "true". "True" and "TRUE" give
            // true, and anything else, such as "1", "yes" or " true" with a space, gives false
            // without throwing. The fixed Locale.UK keeps the result independent of the device
            // locale, since under a Turkish locale "TRUE" would lowercase with a dotless i and
            // never equal "true". ApprovalNotice skips the lowercasing, so only the exact text
            // "true" sets it. Fields stored lowercased, such as colours, language and device
            // types, use the same fixed locale.
            if (Key.equals("Region"))getInstance().taxiSetupValueModel.Region = value;
            else if (Key.equals("Name"))getInstance().taxiSetupValueModel.CompanyName = value;
            else if (Key.equals("CompanyID"))getInstance().taxiSetupValueModel.CompanyID = Byte.parseByte(value);
            else if (Key.equals("CompanySubZone"))getInstance().taxiSetupValueModel.CompanySubZone = value;
            else if (Key.equals("GPRSTimeOut"))getInstance().taxiSetupValueModel.GPRSTimeOut =  Integer.parseInt(value);
            else if (Key.equals("CheckConTime"))getInstance().taxiSetupValueModel.CheckConTime = Integer.parseInt(value);
            else if (Key.equals("SoTimeout"))getInstance().taxiSetupValueModel.SoTimeout = Integer.parseInt(value);
            else if (Key.equals("KeepConnAlive"))getInstance().taxiSetupValueModel.KeepConnAlive = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RSSServer"))getInstance().taxiSetupValueModel.RSSServer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("sHostType"))getInstance().taxiSetupValueModel.sHostType = value;
            else if (Key.equals("sDomainName"))getInstance().taxiSetupValueModel.sDomainName = value;
            else if (Key.equals("sDomainPort"))getInstance().taxiSetupValueModel.sDomainPort = value;
            else if (Key.equals("sHostIP"))getInstance().taxiSetupValueModel.sHostIP = value;
            else if (Key.equals("sHostPort"))getInstance().taxiSetupValueModel.sHostPort = value;
            else if (Key.equals("sMirrorIP"))getInstance().taxiSetupValueModel.sMirrorIP = value;
            else if (Key.equals("sMirrorPort"))getInstance().taxiSetupValueModel.sMirrorPort = value;
            else if (Key.equals("rDomainName"))getInstance().taxiSetupValueModel.rDomainName = value;
            else if (Key.equals("rDomainPort"))getInstance().taxiSetupValueModel.rDomainPort = value;
            else if (Key.equals("mDomainName"))getInstance().taxiSetupValueModel.mDomainName = value;
            else if (Key.equals("mDomainPort"))getInstance().taxiSetupValueModel.mDomainPort = value;
            else if (Key.equals("VoiceType"))getInstance().taxiSetupValueModel.VoiceType = value;
            else if (Key.equals("VoiceReqEnabled"))getInstance().taxiSetupValueModel.VoiceReqEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("VoiceReqKey"))getInstance().taxiSetupValueModel.VoiceReqKey = value;
            else if (Key.equals("PanicVoice"))getInstance().taxiSetupValueModel.PanicVoice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CallCustomer"))getInstance().taxiSetupValueModel.CallCustomer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CallCustomerInterval"))getInstance().taxiSetupValueModel.CallCustomerInterval = Integer.parseInt(value);
            else if (Key.equals("CallCustomerMediator"))getInstance().taxiSetupValueModel.CallCustomerMediator = value;
            else if (Key.equals("AutoAnswer"))getInstance().taxiSetupValueModel.AutoAnswer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AnswerCalls"))getInstance().taxiSetupValueModel.AnswerCalls = value.toLowerCase(Locale.UK);
            else if (Key.equals("VoipTimeFrame"))getInstance().taxiSetupValueModel.VoipTimeFrame = Integer.parseInt(value);
            else if (Key.equals("VoipWithDialer"))getInstance().taxiSetupValueModel.VoipWithDialer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("VoipWithCallLogs"))getInstance().taxiSetupValueModel.VoipWithCallLogs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BaseNo"))getInstance().taxiSetupValueModel.BaseNo = value;
            else if (Key.equals("BaseAdd"))getInstance().taxiSetupValueModel.BaseAdd = value;
            else if (Key.equals("SIPDomain"))getInstance().taxiSetupValueModel.SIPDomain = value;
            else if (Key.equals("SIPPrefix"))getInstance().taxiSetupValueModel.SIPPrefix = value;
            else if (Key.equals("SIPAddress"))getInstance().taxiSetupValueModel.SIPAddress = value;
            else if (Key.equals("SIPUsername"))getInstance().taxiSetupValueModel.SIPUsername = value;
            else if (Key.equals("SIPPassword"))
            {
                // Every decryptAsBase64 call in this method passes the same key literal:
                // SIPPassword, ServerFTPPassword, wifiApPassword, CameraFTPPassword and MaxCal.
                // Changing it in one branch alone would make that value decrypt differently from
                // the others. A fresh MyEncryption is made per branch, so no state carries over
                // between keys.
                MyEncryption encryption = new MyEncryption();
                // If decryption throws, the catch leaves SIPPassword at its earlier value.
                // MerchantServerKey goes through getDecryptedValue instead of this call.
                getInstance().taxiSetupValueModel.SIPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("SIPAuthUsername"))getInstance().taxiSetupValueModel.SIPAuthUsername = value;
            else if (Key.equals("SIPOutboundProxy"))getInstance().taxiSetupValueModel.SIPOutboundProxy = value;
            else if (Key.equals("BaseSMSNo"))getInstance().taxiSetupValueModel.BaseSMSNo = value;
            else if (Key.equals("MDCSMSNo"))getInstance().taxiSetupValueModel.MDCSMSNo = value;
            else if (Key.equals("FixedDriver"))getInstance().taxiSetupValueModel.FixedDriver = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DriverInfoReq"))getInstance().taxiSetupValueModel.DriverInfoReq = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("NoOfVirtualZones"))getInstance().taxiSetupValueModel.NoOfVirtualZones = Integer.parseInt(value);
            else if (Key.equals("PartialZonesLow"))getInstance().taxiSetupValueModel.PartialZonesLow = Integer.parseInt(value);
            else if (Key.equals("PartialZonesHigh"))getInstance().taxiSetupValueModel.PartialZonesHigh = Integer.parseInt(value);
            else if (Key.equals("OutOfOrderZone"))getInstance().taxiSetupValueModel.OutOfOrderZone = Integer.parseInt(value);
            else if (Key.equals("StartZone"))getInstance().taxiSetupValueModel.StartZone = Integer.parseInt(value);
            else if (Key.equals("BreakZone"))getInstance().taxiSetupValueModel.BreakZone = Integer.parseInt(value);
            else if (Key.equals("OffHireZone"))getInstance().taxiSetupValueModel.OffHireZone = Integer.parseInt(value);
            else if (Key.equals("NoZone"))getInstance().taxiSetupValueModel.NoZone = value;
            else if (Key.equals("CurrentZonePrefix"))getInstance().taxiSetupValueModel.CurrentZonePrefix = value;
            else if (Key.equals("ReqRcvAck"))getInstance().taxiSetupValueModel.ReqRcvAck = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AcptJobTimeout"))getInstance().taxiSetupValueModel.AcptJobTimeout = Integer.parseInt(value);
            else if (Key.equals("AcceptReject"))getInstance().taxiSetupValueModel.AcceptReject = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("AcceptSendBack"))getInstance().taxiSetupValueModel.AcceptSendBack = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ArrivedEnabled"))getInstance().taxiSetupValueModel.ArrivedEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RepeatPing"))getInstance().taxiSetupValueModel.RepeatPing = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FlagDownEnabled"))getInstance().taxiSetupValueModel.FlagDownEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceFDZone"))getInstance().taxiSetupValueModel.ForceFDZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ReqFlightInfo"))getInstance().taxiSetupValueModel.ReqFlightInfo = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BeepOnJobEnabled"))getInstance().taxiSetupValueModel.BeepOnJobEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MDTBooking"))getInstance().taxiSetupValueModel.MDTBooking = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DisplayingRank"))getInstance().taxiSetupValueModel.DisplayingRank = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("DisplayRestrictZone"))getInstance().taxiSetupValueModel.DisplayRestrictZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowStackOnPOB"))getInstance().taxiSetupValueModel.ShowStackOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("BidOnPOB"))getInstance().taxiSetupValueModel.BidOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("RestrictBid"))getInstance().taxiSetupValueModel.RestrictBid = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowMyJobs"))getInstance().taxiSetupValueModel.ShowMyJobs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowAllJobs"))getInstance().taxiSetupValueModel.ShowAllJobs = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MultiJob"))getInstance().taxiSetupValueModel.MultiJob = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ChangeDestination"))getInstance().taxiSetupValueModel.ChangeDestination = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowOfferZone"))getInstance().taxiSetupValueModel.ShowOfferZone = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowDestination"))getInstance().taxiSetupValueModel.ShowDestination = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowStreet"))getInstance().taxiSetupValueModel.ShowStreet = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowDestOnRoute"))getInstance().taxiSetupValueModel.ShowDestOnRoute = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ShowPickupOnPOB"))getInstance().taxiSetupValueModel.ShowPickupOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceSTC"))getInstance().taxiSetupValueModel.ForceSTC = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ClearDelay"))getInstance().taxiSetupValueModel.ClearDelay = Integer.parseInt(value);
            else if (Key.equals("StackZeroChar"))getInstance().taxiSetupValueModel.StackZeroChar = value;
            else if (Key.equals("StackHeartBit"))getInstance().taxiSetupValueModel.StackHeartBit = Integer.parseInt(value);
            else if (Key.equals("ShortBreak"))getInstance().taxiSetupValueModel.ShortBreak = Integer.parseInt(value);
            else if (Key.equals("JobSavingPeriod"))getInstance().taxiSetupValueModel.JobSavingPeriod = Integer.parseInt(value);
            else if (Key.equals("PWord") || Key.equals("DriverPassword"))getInstance().taxiSetupLocalValueModel.DriverPassword = value;
            else if (Key.equals("SPWord") || Key.equals("AdminPassword"))getInstance().taxiSetupValueModel.AdminPassword = value;
            else if (Key.equals("BGColor"))getInstance().taxiSetupValueModel.BGColor = value.toLowerCase(Locale.UK);
            else if (Key.equals("BtnColor"))getInstance().taxiSetupValueModel.BtnColor = value.toLowerCase(Locale.UK);
            else if (Key.equals("UILanguage"))getInstance().taxiSetupValueModel.UILanguage = value.toLowerCase(Locale.UK);
            else if (Key.equals("ShowMeterRate"))getInstance().taxiSetupValueModel.ShowMeterRate = value.toLowerCase(Locale.UK);
            else if (Key.equals("ContactButton"))getInstance().taxiSetupValueModel.ContactButton = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MessageButton"))getInstance().taxiSetupValueModel.MessageButton = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("PanicEnabled"))getInstance().taxiSetupValueModel.PanicEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ConfirmOnPanic"))getInstance().taxiSetupValueModel.ConfirmOnPanic = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("QuitAppEnabled"))getInstance().taxiSetupValueModel.QuitAppEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("PaymentEnabled"))getInstance().taxiSetupValueModel.PaymentEnabled = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForcePayment"))getInstance().taxiSetupValueModel.ForcePayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceAccPayment"))getInstance().taxiSetupValueModel.ForceAccPayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceCashPayment"))getInstance().taxiSetupValueModel.ForceCashPayment = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ForceSignature"))getInstance().taxiSetupValueModel.ForceSignature = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ApprovalNotice"))getInstance().taxiSetupValueModel.ApprovalNotice = value.equals("true");
            else if (Key.equals("PaymentDevice"))getInstance().taxiSetupValueModel.PaymentDevice = value.toLowerCase(Locale.UK);
            else if (Key.equals("PaymentDevicePort"))getInstance().taxiSetupValueModel.PaymentDevicePort = value.toLowerCase(Locale.UK);
            else if (Key.equals("PaymentDeviceAddress"))getInstance().taxiSetupValueModel.PaymentDeviceAddress = value;
            else if (Key.equals("ReqAccOnDevice"))getInstance().taxiSetupValueModel.ReqAccOnDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("ReqCashOnDevice"))getInstance().taxiSetupValueModel.ReqCashOnDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("MerchantProcessor"))getInstance().taxiSetupValueModel.MerchantProcessor = value;
            else if (Key.equals("MerchantServerAdd"))getInstance().taxiSetupValueModel.MerchantServerAdd = value;
            else if (Key.equals("MerchantServerKey"))getInstance().taxiSetupValueModel.MerchantServerKey = getDecryptedValue(value);
            else if (Key.equals("MerchantConnectedId"))getInstance().taxiSetupValueModel.MerchantConnectedId = value;
            else if (Key.equals("MerchantCompanyId"))getInstance().taxiSetupValueModel.MerchantCompanyId = value;
            else if (Key.equals("MerchantCompanyName"))getInstance().taxiSetupValueModel.MerchantCompanyName = value;
            else if (Key.equals("PayAccountType"))getInstance().taxiSetupValueModel.PayAccountType = value;
            else if (Key.equals("PayAccountSufix"))getInstance().taxiSetupValueModel.PayAccountSuffix = value;
            else if (Key.equals("PayAccountSuffix"))getInstance().taxiSetupValueModel.PayAccountSuffix = value;
            else if (Key.equals("PayAccountName"))getInstance().taxiSetupValueModel.PayAccountName = value;
            else if (Key.equals("PayAccountPassword"))getInstance().taxiSetupValueModel.PayAccountPassword = value;
            else if (Key.equals("CRSurchargeF"))getInstance().taxiSetupValueModel.CRSurchargeF = Double.parseDouble(value);
            else if (Key.equals("CRSurchargeP"))getInstance().taxiSetupValueModel.CRSurchargeP = Double.parseDouble(value);
            else if (Key.equals("PrinterDevice"))getInstance().taxiSetupValueModel.PrinterDevice = value.toLowerCase(Locale.UK);
            else if (Key.equals("PrinterDevicePort"))getInstance().taxiSetupValueModel.PrinterDevicePort = value.toLowerCase(Locale.UK);
            else if (Key.equals("PrinterDeviceAddress"))getInstance().taxiSetupValueModel.PrinterDeviceAddress = value;
            else if (Key.equals("PrinterHeader"))getInstance().taxiSetupValueModel.PrinterHeader = value;
            else if (Key.equals("PrintCopies"))getInstance().taxiSetupValueModel.PrintCopies = value;
            else if (Key.equals("ServerFTPIP"))getInstance().taxiSetupValueModel.ServerFTPIP = value;
            else if (Key.equals("ServerFTPUN"))getInstance().taxiSetupValueModel.ServerFTPUN = value;
            else if (Key.equals("ServerFTPPassword"))
            {
                // Decrypted with the same key literal as the other password branches.
                MyEncryption encryption = new MyEncryption();
                // A decryption failure keeps the previous ServerFTPPassword.
                getInstance().taxiSetupValueModel.ServerFTPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("SignatureFTPFilePath"))getInstance().taxiSetupValueModel.SignatureFTPFilePath = value;
            else if (Key.equals("InDoorUseOnly"))getInstance().taxiSetupValueModel.InDoorUseOnly = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FutureAdvDevice"))getInstance().taxiSetupValueModel.FutureAdvDevice = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("FutureAdvConType"))getInstance().taxiSetupValueModel.FutureAdvConType = value;
            else if (Key.equals("FutureAdvConIP"))getInstance().taxiSetupValueModel.FutureAdvConIP = value;
            else if (Key.equals("FutureAdvConPort"))getInstance().taxiSetupValueModel.FutureAdvConPort = Integer.parseInt(value);
            else if (Key.equals("wifiApHotSpot"))getInstance().taxiSetupValueModel.wifiApHotSpot = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("wifiApSSID")){
                // The raw SSID is kept separately in wifiApSSIDorg so the suffix branch can pass
                // it to setSSID again later.
                getInstance().taxiSetupValueModel.wifiApSSIDorg = value;
                // setSSID is called from both this branch and the suffix branch, so it runs again
                // whichever of the two keys arrives last.
                setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);
            }
            else if (Key.equals("wifiApPassword"))
            {
                // Decrypted with the same key literal as the other password branches.
                MyEncryption encryption = new MyEncryption();
                // A decryption failure keeps the previous wifiApPassword.
                getInstance().taxiSetupValueModel.wifiApPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("wifiApSSIDSuffix")){
                // The suffix is stored before setSSID runs, so setSSID is called with the new
                // suffix already in the model.
                getInstance().taxiSetupValueModel.wifiApSSIDSuffix = value;
                // This passes the stored original SSID, not the suffix. If this key comes before
                // wifiApSSID, setSSID sees whatever wifiApSSIDorg held until then, and it runs
                // again once wifiApSSID arrives.
                setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);
            }
            else if (Key.equals("InCarCamera"))getInstance().taxiSetupValueModel.InCarCamera = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraDevice"))getInstance().taxiSetupValueModel.CameraDevice = value;
            else if (Key.equals("CameraConnectionType"))getInstance().taxiSetupValueModel.CameraConnectionType = value.toLowerCase(Locale.UK);
            else if (Key.equals("CameraDataFormat"))getInstance().taxiSetupValueModel.CameraDataFormat = value;
            else if (Key.equals("CameraVideoEncoding"))getInstance().taxiSetupValueModel.CameraVideoEncoding = value;
            else if (Key.equals("CameraAddress"))getInstance().taxiSetupValueModel.CameraAddress = value;
            else if (Key.equals("CameraPort"))getInstance().taxiSetupValueModel.CameraPort = value;
            else if (Key.equals("CameraCaptureOnPOB"))getInstance().taxiSetupValueModel.CameraCaptureOnPOB = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraAutoCaptureDelay"))getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = Integer.parseInt(value);
            else if (Key.equals("CameraTimeFrame"))getInstance().taxiSetupValueModel.CameraTimeFrame = value;
            else if (Key.equals("CameraSendToServer"))getInstance().taxiSetupValueModel.CameraSendToServer = value.toLowerCase(Locale.UK).equals("true");
            else if (Key.equals("CameraFTPIP"))getInstance().taxiSetupValueModel.CameraFTPIP = value;
            else if (Key.equals("CameraFTPUN"))getInstance().taxiSetupValueModel.CameraFTPUN = value;
            else if (Key.equals("CameraFTPPassword"))
            {
                // Decrypted with the same key literal as the other password branches.
                MyEncryption encryption = new MyEncryption();
                // A decryption failure keeps the previous CameraFTPPassword.
                getInstance().taxiSetupValueModel.CameraFTPPassword = encryption.decryptAsBase64(value, "MDC1");
            }
            else if (Key.equals("CameraFTPFilePath"))getInstance().taxiSetupValueModel.CameraFTPFilePath = value;
            else if (Key.equals("MaxDOP"))getInstance().taxiSetupValueModel.MaxDOP = Double.parseDouble(value);
            else if (Key.equals("MaxCal"))
            {
                // The key MaxCal fills the field SpeedCalibration, so searching by the field name
                // will not find this key.
                MyEncryption encryption = new MyEncryption();
                // The value arrives encrypted and is decrypted before it is parsed as a number.
                String sDecrypted = encryption.decryptAsBase64(value, "MDC1");
                // An empty decryption result leaves SpeedCalibration unchanged. parseDouble("")
                // would throw and be caught with the same outcome, but this way no exception is
                // raised.
                if (!sDecrypted.equals("")) {
                    // "1.05" gives 1.05. Non-numeric text such as "abc" throws
                    // NumberFormatException, which is caught, and the previous calibration stays.
                    getInstance().taxiSetupValueModel.SpeedCalibration = Double.parseDouble(sDecrypted);
                }
            }
            else if (Key.equals("C_MinGPSSendTime"))getInstance().taxiSetupValueModel.C_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("C_GPSSendTime"))getInstance().taxiSetupValueModel.C_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("C_MinGPSSendDistance"))getInstance().taxiSetupValueModel.C_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("C_GPSSendDistance"))getInstance().taxiSetupValueModel.C_GPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("S_MinGPSSendTime"))getInstance().taxiSetupValueModel.S_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("S_GPSSendTime"))getInstance().taxiSetupValueModel.S_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("S_MinGPSSendDistance"))getInstance().taxiSetupValueModel.S_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("S_GPSSendDistance"))getInstance().taxiSetupValueModel.S_GPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("P_MinGPSSendTime"))getInstance().taxiSetupValueModel.P_MinGPSSendTime = Integer.parseInt(value);
            else if (Key.equals("P_GPSSendTime"))getInstance().taxiSetupValueModel.P_GPSSendTime = Integer.parseInt(value);
            else if (Key.equals("P_MinGPSSendDistance"))getInstance().taxiSetupValueModel.P_MinGPSSendDistance = Double.parseDouble(value);
            else if (Key.equals("P_GPSSendDistance"))getInstance().taxiSetupValueModel.P_GPSSendDistance = Double.parseDouble(value);

        } catch (Exception e){
        }
    }
}

package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the current taxi setup values into the client XML config file as section/key/value
 * entries under a "configuration" root.
 */
public class SetupValueSingleton {

    /**
     * Every value is read from getInstance(), not from this object, so calling this on any
     * instance saves the shared setup. Any exception stops the method before setValueFromlist
     * runs, so a failure part-way through the list leaves the file's values unchanged by this
     * call.
     */
    public void storeSetupTaxi(Context context) {
        try {
            MyEncryption myEncryption = new MyEncryption();
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String dataStoragePath = MyFileIO.getDataStoragePath(context);
            // The leading slash does not make this path absolute: File(parent, child) joins
            // "/Client/Settings" under dataStoragePath.
            File cfgPath = new File(dataStoragePath, "/Client/Settings");
            // The directory has to exist before the config file below can be created inside it.
            // The mkdirs result is not checked. If creation fails, the error surfaces later as an
            // exception from createConfigFile or the write, and the catch block absorbs it.
            if (!cfgPath.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cfgPath.mkdirs();
            }
            // The path must stay inside the directory created above. The file name, including the
            // space, is part of the on-disk location that readers of this config use.
            File cfgFile = new File(dataStoragePath, "/Client/Settings/Future Taxi.config");
            // The file is created only when it is missing. An existing file is passed straight to
            // setValueFromlist.
            if (!cfgFile.exists()) {
                myXmlConfig.createConfigFile(cfgFile);
            }
            // Each entry is {root element, section, key, value}. Every entry uses "configuration"
            // as the root. The order of adds is the order in which the list is handed over.
            List<String[]> lstStrSet = new ArrayList<>();
            // Plain String fields go in as they are, with no conversion. A null field is passed
            // through unchanged.
            lstStrSet.add(new String[]{"configuration", "Client", "Region", getInstance().taxiSetupValueModel.Region});
            lstStrSet.add(new String[]{"configuration", "Client", "Name", getInstance().taxiSetupValueModel.CompanyName});
            // String.valueOf turns CompanyID into text whatever its declared type. An int 42
            // becomes "42".
            lstStrSet.add(new String[]{"configuration", "Client", "CompanyID", String.valueOf(getInstance().taxiSetupValueModel.CompanyID)});
            lstStrSet.add(new String[]{"configuration", "Client", "CompanySubZone", getInstance().taxiSetupValueModel.CompanySubZone});

            // Integer.toString writes plain decimal with a leading minus for negatives. For
            // example, 30 becomes "30" and -1 becomes "-1".
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "GPRSTimeOut", Integer.toString(getInstance().taxiSetupValueModel.GPRSTimeOut)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "CheckConTime", Integer.toString(getInstance().taxiSetupValueModel.CheckConTime)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "SoTimeout", Integer.toString(getInstance().taxiSetupValueModel.SoTimeout)});
            // Boolean.toString writes only "true" or "false". Whatever reads these keys back must
            // accept exactly that spelling.
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "KeepConnAlive", Boolean.toString(getInstance().taxiSetupValueModel.KeepConnAlive)});
            lstStrSet.add(new String[]{"configuration", "GPRS_Settings", "RSSServer", Boolean.toString(getInstance().taxiSetupValueModel.RSSServer)});

            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostType", getInstance().taxiSetupValueModel.sHostType});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "DomainName", getInstance().taxiSetupValueModel.sDomainName});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "DomainPort", getInstance().taxiSetupValueModel.sDomainPort});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostIP", getInstance().taxiSetupValueModel.sHostIP});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "HostPort", getInstance().taxiSetupValueModel.sHostPort});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "MirrorIP", getInstance().taxiSetupValueModel.sMirrorIP});
            lstStrSet.add(new String[]{"configuration", "Server_Settings", "MirrorPort", getInstance().taxiSetupValueModel.sMirrorPort});

            lstStrSet.add(new String[]{"configuration", "RSS_Settings", "DomainName", getInstance().taxiSetupValueModel.rDomainName});
            lstStrSet.add(new String[]{"configuration", "RSS_Settings", "DomainPort", getInstance().taxiSetupValueModel.rDomainPort});

            lstStrSet.add(new String[]{"configuration", "CMS_Settings", "DomainName", getInstance().taxiSetupValueModel.mDomainName});
            lstStrSet.add(new String[]{"configuration", "CMS_Settings", "DomainPort", getInstance().taxiSetupValueModel.mDomainPort});

            // Voice_Settings
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceType", getInstance().taxiSetupValueModel.VoiceType});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceReqEnabled", Boolean.toString(getInstance().taxiSetupValueModel.VoiceReqEnabled)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoiceReqKey", getInstance().taxiSetupValueModel.VoiceReqKey});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "PanicVoice", Boolean.toString(getInstance().taxiSetupValueModel.PanicVoice)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomer", Boolean.toString(getInstance().taxiSetupValueModel.CallCustomer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomerInterval", Integer.toString(getInstance().taxiSetupValueModel.CallCustomerInterval)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "CallCustomerMediator", getInstance().taxiSetupValueModel.CallCustomerMediator});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "AutoAnswer", Boolean.toString(getInstance().taxiSetupValueModel.AutoAnswer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "AnswerCalls", getInstance().taxiSetupValueModel.AnswerCalls});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipTimeFrame", Integer.toString(getInstance().taxiSetupValueModel.VoipTimeFrame)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipWithDialer", Boolean.toString(getInstance().taxiSetupValueModel.VoipWithDialer)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "VoipWithCallLogs", Boolean.toString(getInstance().taxiSetupValueModel.VoipWithCallLogs)});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "BaseNo", getInstance().taxiSetupValueModel.BaseNo});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "BaseAdd", getInstance().taxiSetupValueModel.BaseAdd});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPDomain", getInstance().taxiSetupValueModel.SIPDomain});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPPrefix", getInstance().taxiSetupValueModel.SIPPrefix});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPAddress", getInstance().taxiSetupValueModel.SIPAddress});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPUsername", getInstance().taxiSetupValueModel.SIPUsername});
            // SIPPassword is stored only in encrypted Base64 form and then trimmed of surrounding
            // whitespace. Reading it back needs the same key passed here. This field has no
            // empty-string guard, unlike wifiApPassword, so an empty password is still passed to
            // encryptAsBase64.
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.SIPPassword, "ENCRYPTION_KEY_PLACEHOLDER").trim()});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPAuthUsername", getInstance().taxiSetupValueModel.SIPAuthUsername});
            lstStrSet.add(new String[]{"configuration", "Voice_Settings", "SIPOutboundProxy", getInstance().taxiSetupValueModel.SIPOutboundProxy});
            //SMS_Settings
            lstStrSet.add(new String[]{"configuration", "SMS_Settings", "BaseSMSNo", getInstance().taxiSetupValueModel.BaseSMSNo});
            lstStrSet.add(new String[]{"configuration", "SMS_Settings", "MDCSMSNo", getInstance().taxiSetupValueModel.MDCSMSNo});

            // JOB_Settings
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "FixedDriver", Boolean.toString(getInstance().taxiSetupValueModel.FixedDriver)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DriverInfoReq", Boolean.toString(getInstance().taxiSetupValueModel.DriverInfoReq)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "NoOfVirtualZones", Integer.toString(getInstance().taxiSetupValueModel.NoOfVirtualZones)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "PartialZonesLow", Integer.toString(getInstance().taxiSetupValueModel.PartialZonesLow)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "PartialZonesHigh", Integer.toString(getInstance().taxiSetupValueModel.PartialZonesHigh)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "OutOfOrderZone", Integer.toString(getInstance().taxiSetupValueModel.OutOfOrderZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StartZone", Integer.toString(getInstance().taxiSetupValueModel.StartZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BreakZone", Integer.toString(getInstance().taxiSetupValueModel.BreakZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "OffHireZone", Integer.toString(getInstance().taxiSetupValueModel.OffHireZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "NoZone", getInstance().taxiSetupValueModel.NoZone});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "CurrentZonePrefix", getInstance().taxiSetupValueModel.CurrentZonePrefix});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ReqRcvAck", Boolean.toString(getInstance().taxiSetupValueModel.ReqRcvAck)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcptJobTimeout", Integer.toString(getInstance().taxiSetupValueModel.AcptJobTimeout)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcceptReject", Boolean.toString(getInstance().taxiSetupValueModel.AcceptReject)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "AcceptSendBack", Boolean.toString(getInstance().taxiSetupValueModel.AcceptSendBack)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ArrivedEnabled", Boolean.toString(getInstance().taxiSetupValueModel.ArrivedEnabled)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "RepeatPing", Boolean.toString(getInstance().taxiSetupValueModel.RepeatPing)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "FlagDownEnabled", Boolean.toString(getInstance().taxiSetupValueModel.FlagDownEnabled)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ForceFDZone", Boolean.toString(getInstance().taxiSetupValueModel.ForceFDZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ReqFlightInfo", Boolean.toString(getInstance().taxiSetupValueModel.ReqFlightInfo)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BeepOnJobEnabled", Boolean.toString(getInstance().taxiSetupValueModel.BeepOnJobEnabled)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "MDTBooking", Boolean.toString(getInstance().taxiSetupValueModel.MDTBooking)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DisplayingRank", Boolean.toString(getInstance().taxiSetupValueModel.DisplayingRank)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "DisplayRestrictZone", Boolean.toString(getInstance().taxiSetupValueModel.DisplayRestrictZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowStackOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.ShowStackOnPOB)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "BidOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.BidOnPOB)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "RestrictBid", Boolean.toString(getInstance().taxiSetupValueModel.RestrictBid)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowMyJobs", Boolean.toString(getInstance().taxiSetupValueModel.ShowMyJobs)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowAllJobs", Boolean.toString(getInstance().taxiSetupValueModel.ShowAllJobs)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "MultiJob", Boolean.toString(getInstance().taxiSetupValueModel.MultiJob)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ChangeDestination", Boolean.toString(getInstance().taxiSetupValueModel.ChangeDestination)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowOfferZone", Boolean.toString(getInstance().taxiSetupValueModel.ShowOfferZone)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowDestination", Boolean.toString(getInstance().taxiSetupValueModel.ShowDestination)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowStreet", Boolean.toString(getInstance().taxiSetupValueModel.ShowStreet)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowDestOnRoute", Boolean.toString(getInstance().taxiSetupValueModel.ShowDestOnRoute)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShowPickupOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.ShowPickupOnPOB)});

            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ForceSTC", Boolean.toString(getInstance().taxiSetupValueModel.ForceSTC)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ClearDelay", Integer.toString(getInstance().taxiSetupValueModel.ClearDelay)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StackZeroChar", getInstance().taxiSetupValueModel.StackZeroChar});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "StackHeartBit", Integer.toString(getInstance().taxiSetupValueModel.StackHeartBit)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "ShortBreak", Integer.toString(getInstance().taxiSetupValueModel.ShortBreak)});
            lstStrSet.add(new String[]{"configuration", "JOB_Settings", "JobSavingPeriod", Integer.toString(getInstance().taxiSetupValueModel.JobSavingPeriod)});

            // DriverPassword is the one value taken from taxiSetupLocalValueModel. Every other
            // entry reads taxiSetupValueModel.
            lstStrSet.add(new String[]{"configuration", "App_Settings", "DriverPassword", getInstance().taxiSetupLocalValueModel.DriverPassword});
            // AdminPassword is written as the model holds it, without passing through
            // myEncryption.
            lstStrSet.add(new String[]{"configuration", "App_Settings", "AdminPassword", getInstance().taxiSetupValueModel.AdminPassword});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "BGColor", getInstance().taxiSetupValueModel.BGColor});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "BtnColor", getInstance().taxiSetupValueModel.BtnColor});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "UILanguage", getInstance().taxiSetupValueModel.UILanguage});

            lstStrSet.add(new String[]{"configuration", "App_Settings", "ShowMeterRate", getInstance().taxiSetupValueModel.ShowMeterRate});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "ContactButton", Boolean.toString(getInstance().taxiSetupValueModel.ContactButton)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "MessageButton", Boolean.toString(getInstance().taxiSetupValueModel.MessageButton)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "PanicEnabled", Boolean.toString(getInstance().taxiSetupValueModel.PanicEnabled)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "ConfirmOnPanic", Boolean.toString(getInstance().taxiSetupValueModel.ConfirmOnPanic)});
            lstStrSet.add(new String[]{"configuration", "App_Settings", "QuitAppEnabled", Boolean.toString(getInstance().taxiSetupValueModel.QuitAppEnabled)});

            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentEnabled", Boolean.toString(getInstance().taxiSetupValueModel.PaymentEnabled)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForcePayment", Boolean.toString(getInstance().taxiSetupValueModel.ForcePayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceAccPayment", Boolean.toString(getInstance().taxiSetupValueModel.ForceAccPayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceCashPayment", Boolean.toString(getInstance().taxiSetupValueModel.ForceCashPayment)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ForceSignature", Boolean.toString(getInstance().taxiSetupValueModel.ForceSignature)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ApprovalNotice", Boolean.toString(getInstance().taxiSetupValueModel.ApprovalNotice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDevice", getInstance().taxiSetupValueModel.PaymentDevice});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDevicePort", getInstance().taxiSetupValueModel.PaymentDevicePort});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PaymentDeviceAddress", getInstance().taxiSetupValueModel.PaymentDeviceAddress});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ReqAccOnDevice", Boolean.toString(getInstance().taxiSetupValueModel.ReqAccOnDevice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ReqCashOnDevice", Boolean.toString(getInstance().taxiSetupValueModel.ReqCashOnDevice)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantProcessor", getInstance().taxiSetupValueModel.MerchantProcessor});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantServerAdd", getInstance().taxiSetupValueModel.MerchantServerAdd});
            // MerchantServerKey goes through getEncryptedValue, not the inline encryptAsBase64
            // call with a key that the other secret fields use.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantServerKey", getEncryptedValue(getInstance().taxiSetupValueModel.MerchantServerKey)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantConnectedId", getInstance().taxiSetupValueModel.MerchantConnectedId});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantCompanyId", getInstance().taxiSetupValueModel.MerchantCompanyId});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "MerchantCompanyName", getInstance().taxiSetupValueModel.MerchantCompanyName});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountType", getInstance().taxiSetupValueModel.PayAccountType});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountSuffix", getInstance().taxiSetupValueModel.PayAccountSuffix});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountName", getInstance().taxiSetupValueModel.PayAccountName});
            // PayAccountPassword is written as the model holds it, without passing through
            // myEncryption.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PayAccountPassword", getInstance().taxiSetupValueModel.PayAccountPassword});
            // Double.toString can switch to exponent form. For example, 2.5 becomes "2.5", 0.0001
            // becomes "1.0E-4", and 10000000.0 becomes "1.0E7". Readers must parse the stored text
            // as a Java-style double.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "CRSurchargeF", Double.toString(getInstance().taxiSetupValueModel.CRSurchargeF)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "CRSurchargeP", Double.toString(getInstance().taxiSetupValueModel.CRSurchargeP)});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDevice", getInstance().taxiSetupValueModel.PrinterDevice});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDevicePort", getInstance().taxiSetupValueModel.PrinterDevicePort});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterDeviceAddress", getInstance().taxiSetupValueModel.PrinterDeviceAddress});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrinterHeader", getInstance().taxiSetupValueModel.PrinterHeader});
            // PrintCopies is stored as the model's String value, not through Integer.toString like
            // the other counts.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "PrintCopies", getInstance().taxiSetupValueModel.PrintCopies});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPIP", getInstance().taxiSetupValueModel.ServerFTPIP});
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPUN", getInstance().taxiSetupValueModel.ServerFTPUN});
            // ServerFTPPassword uses the same encrypt-then-trim form and the same key as
            // SIPPassword. It also has no empty-string guard.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.ServerFTPPassword, "ENCRYPTION_KEY_PLACEHOLDER").trim()});
            // The key ServerFTPFilePath takes its value from SignatureFTPFilePath. Renaming either
            // side changes which model field lands under this key.
            lstStrSet.add(new String[]{"configuration", "PaymentConfig", "ServerFTPFilePath", getInstance().taxiSetupValueModel.SignatureFTPFilePath});

            lstStrSet.add(new String[]{"configuration", "CradleConfig", "InDoorUseOnly", Boolean.toString(getInstance().taxiSetupValueModel.InDoorUseOnly)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvDevice", Boolean.toString(getInstance().taxiSetupValueModel.FutureAdvDevice)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConType", getInstance().taxiSetupValueModel.FutureAdvConType});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConIP", getInstance().taxiSetupValueModel.FutureAdvConIP});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "FutureAdvConPort", Integer.toString(getInstance().taxiSetupValueModel.FutureAdvConPort)});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApHotSpot", Boolean.toString(getInstance().taxiSetupValueModel.wifiApHotSpot)});
            // The key wifiApSSID takes its value from wifiApSSIDorg, not from a field named
            // wifiApSSID.
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApSSID", getInstance().taxiSetupValueModel.wifiApSSIDorg});
            // An empty wifiApPassword is stored as an empty string instead of being encrypted, so
            // an empty value reads back as empty without decryption. equals is called on the field
            // itself. If the field is null, this throws, the catch below absorbs it, and nothing
            // is written.
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApPassword",
                    (getInstance().taxiSetupValueModel.wifiApPassword.equals("") ? "" : myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.wifiApPassword, "ENCRYPTION_KEY_PLACEHOLDER")).trim()});
            lstStrSet.add(new String[]{"configuration", "CradleConfig", "wifiApSSIDSuffix", getInstance().taxiSetupValueModel.wifiApSSIDSuffix});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "InCarCamera", Boolean.toString(getInstance().taxiSetupValueModel.InCarCamera)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraDevice", getInstance().taxiSetupValueModel.CameraDevice});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraConnectionType", getInstance().taxiSetupValueModel.CameraConnectionType});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraDataFormat", getInstance().taxiSetupValueModel.CameraDataFormat});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraVideoEncoding", getInstance().taxiSetupValueModel.CameraVideoEncoding});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraAddress", getInstance().taxiSetupValueModel.CameraAddress});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraPort", getInstance().taxiSetupValueModel.CameraPort});

            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraCaptureOnPOB", Boolean.toString(getInstance().taxiSetupValueModel.CameraCaptureOnPOB)});
            // The delay is written as a plain integer. The unit is whatever the model field holds.
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraAutoCaptureDelay", Integer.toString(getInstance().taxiSetupValueModel.CameraAutoCaptureDelay)});
            // CameraTimeFrame is a String in the model and is stored as is, unlike VoipTimeFrame,
            // which is stored through Integer.toString.
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraTimeFrame", getInstance().taxiSetupValueModel.CameraTimeFrame});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraSendToServer", Boolean.toString(getInstance().taxiSetupValueModel.CameraSendToServer)});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPIP", getInstance().taxiSetupValueModel.CameraFTPIP});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPUN", getInstance().taxiSetupValueModel.CameraFTPUN});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPPassword", myEncryption.encryptAsBase64(getInstance().taxiSetupValueModel.CameraFTPPassword, "ENCRYPTION_KEY_PLACEHOLDER").trim()});
            lstStrSet.add(new String[]{"configuration", "CameraConfig", "CameraFTPFilePath", getInstance().taxiSetupValueModel.CameraFTPFilePath});


            // MaxDOP is a double, so it follows the Double.toString format shown above. For
            // example, 3.0 is stored as "3.0", not "3".
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "MaxDOP", Double.toString(getInstance().taxiSetupValueModel.MaxDOP)});
            // The key MaxCal holds SpeedCalibration. The value is first turned into text with
            // String.valueOf, then encrypted and trimmed. A reader must decrypt it before parsing
            // the number. For example, a double 1.05 is encrypted from the text "1.05".
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "MaxCal", myEncryption.encryptAsBase64(String.valueOf(getInstance().taxiSetupValueModel.SpeedCalibration), "ENCRYPTION_KEY_PLACEHOLDER").trim()});

            // The GPS send settings come in three groups, C_, S_ and P_. Each group has a minimum
            // and a regular value for time (as integers) and for distance (as doubles, in
            // Double.toString form).
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.C_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.C_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.C_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "C_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.C_GPSSendDistance)});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.S_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.S_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.S_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "S_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.S_GPSSendDistance)});

            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_MinGPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.P_MinGPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_GPSSendTime", Integer.toString(getInstance().taxiSetupValueModel.P_GPSSendTime)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_MinGPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.P_MinGPSSendDistance)});
            lstStrSet.add(new String[]{"configuration", "GPS_Settings", "P_GPSSendDistance", Double.toString(getInstance().taxiSetupValueModel.P_GPSSendDistance)});

            // This is the only write to the file. Every value above must be computed without an
            // exception for any of them to reach disk.
            myXmlConfig.setValueFromlist(cfgFile, lstStrSet);
        } catch (Exception e) {
            // The failure is only printed. The caller gets no return value or exception, so it
            // cannot tell whether the settings were saved.
            e.printStackTrace();
        }
    }

}

package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.utils.MyEncryption;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the client's setup values from XML config files under the app's data storage path into the
 * models reached through getInstance().
 */
public class SetupValueSingleton {

    /**
     * Reads up to three config files, storing every value through getInstance() rather than into
     * fields of this object. A field whose key is absent or unrecognised, or whose value fails to
     * parse, keeps whatever it already held. Calling this again therefore overwrites only what the
     * files contain. A missing main config skips all of its sections, but AutoPlot.config and
     * SatNav.config are still read.
     */
    public void readSetupVariables(Context context) {

        MyXmlConfig xmlConfig = new MyXmlConfig();
        String FTPath = MyFileIO.getDataStoragePath(context);
        // The leading slash in the child path does not make it absolute, because File(parent,
        // child) joins it under FTPath. The file name contains a space and must match the file on
        // disk exactly.
        File MyFile = new File(FTPath, "/Client/Settings/Future Taxi.config");
        // This empty list is never iterated, because each section below replaces it with the
        // result of getValue.
        List<String[]> ArrList = new ArrayList<>();

        if (MyFile.exists()) {

            // Every section follows the same pattern. getValue yields name/value pairs for one
            // section, and each pair is matched against known key names. The first entry with
            // fewer than two elements ends that section's loop. Entries after it in the same
            // section are never read, but the following sections are still processed.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "Software");
            for (String[] arr: ArrList)
            {
                // Only entries with at least a name and a value are applied. A shorter one stops
                // the loop with break, not continue.
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // "Version" is the only key used from the Software section, and other names in
                    // it are ignored. Key matching here and below is case-sensitive, so "version"
                    // would not be picked up.
                    if (varName.equals("Version")) getInstance().taxiSetupValueModel.ClientVersion = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "Client");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // If a name appears twice in a section, the later entry wins, because each
                    // match overwrites the field.
                    if (varName.equals("Name")) getInstance().taxiSetupValueModel.CompanyName = varValue;
                    else if (varName.equals("Region")) getInstance().taxiSetupValueModel.Region = varValue;
                    else if (varName.equals("CompanyID")) {
                        // Byte.parseByte accepts only -128 to 127. A value such as "200" or "12a"
                        // throws, and CompanyID keeps its previous value.
                        try {getInstance().taxiSetupValueModel.CompanyID = Byte.parseByte(varValue);} catch (Exception ignored) {}
                    }
                    else if (varName.equals("CompanySubZone")) getInstance().taxiSetupValueModel.CompanySubZone = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "GPRS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // Integer settings use Integer.parseInt, which rejects spaces and decimals.
                    // "30" gives 30, while " 30" or "30.0" throws and leaves the field unchanged.
                    // Boolean settings here and below are true only for "true" in any letter case,
                    // such as "TRUE" or "True". Any other text, including "yes" or "1", sets false
                    // rather than keeping the old value. Lower-casing with a fixed locale keeps
                    // this comparison independent of the device language.
                    if (varName.equals("GPRSTimeOut")) { try {getInstance().taxiSetupValueModel.GPRSTimeOut = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CheckConTime")) { try {getInstance().taxiSetupValueModel.CheckConTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("SoTimeout")) { try {getInstance().taxiSetupValueModel.SoTimeout = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("KeepConnAlive")) { try {getInstance().taxiSetupValueModel.KeepConnAlive = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RSSServer")) { try {getInstance().taxiSetupValueModel.RSSServer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "Server_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // Server_Settings values, ports included, are stored as strings without any
                    // check. The s prefix keeps them apart from the same key names in later
                    // sections.
                    if (varName.equals("HostType")) getInstance().taxiSetupValueModel.sHostType = varValue;
                    else if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.sDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.sDomainPort = varValue;
                    else if (varName.equals("HostIP")) getInstance().taxiSetupValueModel.sHostIP = varValue;
                    else if (varName.equals("HostPort")) getInstance().taxiSetupValueModel.sHostPort = varValue;
                    else if (varName.equals("MirrorIP")) getInstance().taxiSetupValueModel.sMirrorIP = varValue;
                    else if (varName.equals("MirrorPort")) getInstance().taxiSetupValueModel.sMirrorPort = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "RSS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // DomainName and DomainPort are also keys in Server_Settings and CMS_Settings.
                    // The section being read decides whether they land in the s-, r- or m-prefixed
                    // fields.
                    if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.rDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.rDomainPort = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "CMS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // These are the same two key names as in RSS_Settings, stored into the
                    // m-prefixed fields instead.
                    if (varName.equals("DomainName")) getInstance().taxiSetupValueModel.mDomainName = varValue;
                    else if (varName.equals("DomainPort")) getInstance().taxiSetupValueModel.mDomainPort = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "Voice_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // AnswerCalls is stored as lower-cased text, not reduced to a boolean.
                    // CallCustomerInterval and VoipTimeFrame must be integers. Names, numbers and
                    // SIP addresses are kept exactly as written.
                    if (varName.equals("VoiceType")) getInstance().taxiSetupValueModel.VoiceType = varValue;
                    else if (varName.equals("VoiceReqEnabled")) { try {getInstance().taxiSetupValueModel.VoiceReqEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("VoiceReqKey")) getInstance().taxiSetupValueModel.VoiceReqKey = varValue;
                    else if (varName.equals("PanicVoice")) { try {getInstance().taxiSetupValueModel.PanicVoice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomer")) { try {getInstance().taxiSetupValueModel.CallCustomer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomerInterval")) { try {getInstance().taxiSetupValueModel.CallCustomerInterval = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CallCustomerMediator")) getInstance().taxiSetupValueModel.CallCustomerMediator = varValue;
                    else if (varName.equals("AutoAnswer")) { try {getInstance().taxiSetupValueModel.AutoAnswer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AnswerCalls")) { try {getInstance().taxiSetupValueModel.AnswerCalls = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("VoipTimeFrame")) { try {getInstance().taxiSetupValueModel.VoipTimeFrame = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("VoipWithDialer")) { try {getInstance().taxiSetupValueModel.VoipWithDialer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("VoipWithCallLogs")) { try {getInstance().taxiSetupValueModel.VoipWithCallLogs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BaseNo")) getInstance().taxiSetupValueModel.BaseNo = varValue;
                    else if (varName.equals("BaseAdd")) getInstance().taxiSetupValueModel.BaseAdd = varValue;
                    else if (varName.equals("SIPDomain")) getInstance().taxiSetupValueModel.SIPDomain = varValue;
                    else if (varName.equals("SIPPrefix")) getInstance().taxiSetupValueModel.SIPPrefix = varValue;
                    else if (varName.equals("SIPAddress")) getInstance().taxiSetupValueModel.SIPAddress = varValue;
                    else if (varName.equals("SIPUsername")) getInstance().taxiSetupValueModel.SIPUsername = varValue;
                    else if (varName.equals("SIPPassword")) {
                        // decrypt the value with own encryption
                        try {
                            // Every encrypted entry in this file (SIPPassword, ServerFTPPassword,
                            // wifiApPassword, CameraFTPPassword, MaxCal) goes through
                            // decryptAsBase64 with the same fixed key string. If that call throws,
                            // the field keeps its previous value.
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.SIPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("SIPAuthUsername")) getInstance().taxiSetupValueModel.SIPAuthUsername = varValue;
                    else if (varName.equals("SIPOutboundProxy")) getInstance().taxiSetupValueModel.SIPOutboundProxy = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "SMS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    if (varName.equals("BaseSMSNo")) getInstance().taxiSetupValueModel.BaseSMSNo = varValue;
                    else if (varName.equals("MDCSMSNo")) getInstance().taxiSetupValueModel.MDCSMSNo = varValue;

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "JOB_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // Most JOB_Settings keys are booleans or integers. NoZone, CurrentZonePrefix
                    // and StackZeroChar are kept as raw strings.
                    if (varName.equals("FixedDriver")) { try {getInstance().taxiSetupValueModel.FixedDriver = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DriverInfoReq")) { try {getInstance().taxiSetupValueModel.DriverInfoReq = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("NoOfVirtualZones")) { try {getInstance().taxiSetupValueModel.NoOfVirtualZones = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PartialZonesLow")) { try {getInstance().taxiSetupValueModel.PartialZonesLow = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PartialZonesHigh")) { try {getInstance().taxiSetupValueModel.PartialZonesHigh = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("OutOfOrderZone")) { try {getInstance().taxiSetupValueModel.OutOfOrderZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("StartZone")) { try {getInstance().taxiSetupValueModel.StartZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("BreakZone")) { try {getInstance().taxiSetupValueModel.BreakZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("OffHireZone")) { try {getInstance().taxiSetupValueModel.OffHireZone = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("NoZone")) getInstance().taxiSetupValueModel.NoZone = varValue;
                    else if (varName.equals("CurrentZonePrefix")) getInstance().taxiSetupValueModel.CurrentZonePrefix = varValue;
                    else if (varName.equals("ReqRcvAck")) { try {getInstance().taxiSetupValueModel.ReqRcvAck = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AcptJobTimeout")) { try {getInstance().taxiSetupValueModel.AcptJobTimeout = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("AcceptReject")) { try {getInstance().taxiSetupValueModel.AcceptReject = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("AcceptSendBack")) { try {getInstance().taxiSetupValueModel.AcceptSendBack = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ArrivedEnabled")) { try {getInstance().taxiSetupValueModel.ArrivedEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RepeatPing")) { try {getInstance().taxiSetupValueModel.RepeatPing = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FlagDownEnabled")) { try {getInstance().taxiSetupValueModel.FlagDownEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceFDZone")) { try {getInstance().taxiSetupValueModel.ForceFDZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ReqFlightInfo")) { try {getInstance().taxiSetupValueModel.ReqFlightInfo = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BeepOnJobEnabled")) { try {getInstance().taxiSetupValueModel.BeepOnJobEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MDTBooking")) { try {getInstance().taxiSetupValueModel.MDTBooking = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DisplayingRank")) { try {getInstance().taxiSetupValueModel.DisplayingRank = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("DisplayRestrictZone")) { try {getInstance().taxiSetupValueModel.DisplayRestrictZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowStackOnPOB")) { try {getInstance().taxiSetupValueModel.ShowStackOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("BidOnPOB")) { try {getInstance().taxiSetupValueModel.BidOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("RestrictBid")) { try {getInstance().taxiSetupValueModel.RestrictBid = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowMyJobs")) { try {getInstance().taxiSetupValueModel.ShowMyJobs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowAllJobs")) { try {getInstance().taxiSetupValueModel.ShowAllJobs = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MultiJob")) { try {getInstance().taxiSetupValueModel.MultiJob = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ChangeDestination")) { try {getInstance().taxiSetupValueModel.ChangeDestination = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowOfferZone")) { try {getInstance().taxiSetupValueModel.ShowOfferZone = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowDestination")) { try {getInstance().taxiSetupValueModel.ShowDestination = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowStreet")) { try {getInstance().taxiSetupValueModel.ShowStreet = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowDestOnRoute")) { try {getInstance().taxiSetupValueModel.ShowDestOnRoute = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ShowPickupOnPOB")) { try {getInstance().taxiSetupValueModel.ShowPickupOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceSTC")) { try {getInstance().taxiSetupValueModel.ForceSTC = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ClearDelay")) { try {getInstance().taxiSetupValueModel.ClearDelay = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("StackZeroChar")) { try {getInstance().taxiSetupValueModel.StackZeroChar = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("StackHeartBit")) { try {getInstance().taxiSetupValueModel.StackHeartBit = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("ShortBreak")) { try {getInstance().taxiSetupValueModel.ShortBreak = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("JobSavingPeriod")) { try {getInstance().taxiSetupValueModel.JobSavingPeriod = Integer.parseInt(varValue);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            // App_Settings has no try/catch around the plain string assignments and lower-casing.
            // Only the boolean keys below are wrapped.
            ArrList = xmlConfig.getValue(MyFile, "configuration", "App_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // Either name of each pair sets the same field; if both appear, the later
                    // entry wins. DriverPassword is stored in taxiSetupLocalValueModel, unlike
                    // every other value read here, which goes to taxiSetupValueModel. The colour,
                    // language and ShowMeterRate values below are lower-cased before storing, so
                    // callers compare against lower-case text.
                    if (varName.equals("PWord") || varName.equals("DriverPassword")) getInstance().taxiSetupLocalValueModel.DriverPassword = varValue;
                    else if (varName.equals("SPWord") || varName.equals("AdminPassword")) getInstance().taxiSetupValueModel.AdminPassword = varValue;
                    else if (varName.equals("BGColor")) getInstance().taxiSetupValueModel.BGColor = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("BtnColor")) getInstance().taxiSetupValueModel.BtnColor = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("UILanguage")) getInstance().taxiSetupValueModel.UILanguage = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("ShowMeterRate")) getInstance().taxiSetupValueModel.ShowMeterRate = varValue.toLowerCase(Locale.UK);
                    else if (varName.equals("ContactButton")) { try {getInstance().taxiSetupValueModel.ContactButton = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MessageButton")) { try {getInstance().taxiSetupValueModel.MessageButton = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("PanicEnabled")) { try {getInstance().taxiSetupValueModel.PanicEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ConfirmOnPanic")) { try {getInstance().taxiSetupValueModel.ConfirmOnPanic = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("QuitAppEnabled")) { try {getInstance().taxiSetupValueModel.QuitAppEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "PaymentConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // PayAccountSufix and PayAccountSuffix both write PayAccountSuffix, so
                    // whichever comes later in the section wins. MerchantServerKey goes through
                    // getDecryptedValue rather than MyEncryption. CRSurchargeF and CRSurchargeP
                    // use Double.parseDouble, which tolerates surrounding spaces: " 2.5 " gives
                    // 2.5. Device and port names are lower-cased, while addresses, paths and
                    // PrintCopies are kept as written text.
                    if (varName.equals("PaymentEnabled")) { try {getInstance().taxiSetupValueModel.PaymentEnabled = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForcePayment")) { try {getInstance().taxiSetupValueModel.ForcePayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceAccPayment")) { try {getInstance().taxiSetupValueModel.ForceAccPayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceCashPayment")) { try {getInstance().taxiSetupValueModel.ForceCashPayment = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ForceSignature")) { try {getInstance().taxiSetupValueModel.ForceSignature = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ApprovalNotice")) { try {getInstance().taxiSetupValueModel.ApprovalNotice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDevice")) { try {getInstance().taxiSetupValueModel.PaymentDevice = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDevicePort")) { try {getInstance().taxiSetupValueModel.PaymentDevicePort = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PaymentDeviceAddress")) { try {getInstance().taxiSetupValueModel.PaymentDeviceAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ReqAccOnDevice")) { try {getInstance().taxiSetupValueModel.ReqAccOnDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("ReqCashOnDevice")) { try {getInstance().taxiSetupValueModel.ReqCashOnDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantProcessor")) { try {getInstance().taxiSetupValueModel.MerchantProcessor = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantServerAdd")) { try {getInstance().taxiSetupValueModel.MerchantServerAdd = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantServerKey")) { try {getInstance().taxiSetupValueModel.MerchantServerKey = getDecryptedValue(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantConnectedId")) { try {getInstance().taxiSetupValueModel.MerchantConnectedId = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantCompanyId")) { try {getInstance().taxiSetupValueModel.MerchantCompanyId = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("MerchantCompanyName")) { try {getInstance().taxiSetupValueModel.MerchantCompanyName = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountType")) { try {getInstance().taxiSetupValueModel.PayAccountType = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountSufix")) { try {getInstance().taxiSetupValueModel.PayAccountSuffix = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountSuffix")) { try {getInstance().taxiSetupValueModel.PayAccountSuffix = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountName")) { try {getInstance().taxiSetupValueModel.PayAccountName = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PayAccountPassword")) { try {getInstance().taxiSetupValueModel.PayAccountPassword = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CRSurchargeF")) { try {getInstance().taxiSetupValueModel.CRSurchargeF = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CRSurchargeP")) { try {getInstance().taxiSetupValueModel.CRSurchargeP = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDevice")) { try {getInstance().taxiSetupValueModel.PrinterDevice = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDevicePort")) { try {getInstance().taxiSetupValueModel.PrinterDevicePort = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterDeviceAddress")) { try {getInstance().taxiSetupValueModel.PrinterDeviceAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PrinterHeader")) { try {getInstance().taxiSetupValueModel.PrinterHeader = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("PrintCopies")) { try {getInstance().taxiSetupValueModel.PrintCopies = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPIP")) { try {getInstance().taxiSetupValueModel.ServerFTPIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPUN")) { try {getInstance().taxiSetupValueModel.ServerFTPUN = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("ServerFTPPassword")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.ServerFTPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("SignatureFTPFilePath")) { try {getInstance().taxiSetupValueModel.SignatureFTPFilePath = varValue;} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "CradleConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // wifiApSSID and wifiApSSIDSuffix both call setSSID with wifiApSSIDorg, so
                    // whichever of the two keys comes first, the last call happens after both have
                    // been read. If the suffix comes first, setSSID is also called once with
                    // whatever wifiApSSIDorg held before. FutureAdvConPort must parse as an int;
                    // otherwise it keeps its previous value.
                    if (varName.equals("InDoorUseOnly")) { try {getInstance().taxiSetupValueModel.InDoorUseOnly = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvDevice")) { try {getInstance().taxiSetupValueModel.FutureAdvDevice = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConType")) { try {getInstance().taxiSetupValueModel.FutureAdvConType = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConIP")) { try {getInstance().taxiSetupValueModel.FutureAdvConIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("FutureAdvConPort")) { try {getInstance().taxiSetupValueModel.FutureAdvConPort = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApHotSpot")) { try {getInstance().taxiSetupValueModel.wifiApHotSpot = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApSSID")) { try {getInstance().taxiSetupValueModel.wifiApSSIDorg = varValue; setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);} catch (Exception ignored) {} }
                    else if (varName.equals("wifiApPassword")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.wifiApPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("wifiApSSIDSuffix")) { try {getInstance().taxiSetupValueModel.wifiApSSIDSuffix = varValue; setSSID(getInstance().taxiSetupValueModel.wifiApSSIDorg);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "CameraConfig");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // CameraConnectionType is lower-cased. CameraPort and CameraTimeFrame stay
                    // text, while CameraAutoCaptureDelay must parse as an integer.
                    if (varName.equals("InCarCamera")) { try {getInstance().taxiSetupValueModel.InCarCamera = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraDevice")) { try {getInstance().taxiSetupValueModel.CameraDevice = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraConnectionType")) { try {getInstance().taxiSetupValueModel.CameraConnectionType = varValue.toLowerCase(Locale.UK);} catch (Exception ignored) {} }
                    else if (varName.equals("CameraDataFormat")) { try {getInstance().taxiSetupValueModel.CameraDataFormat = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraVideoEncoding")) { try {getInstance().taxiSetupValueModel.CameraVideoEncoding = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraAddress")) { try {getInstance().taxiSetupValueModel.CameraAddress = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraPort")) { try {getInstance().taxiSetupValueModel.CameraPort = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraCaptureOnPOB")) { try {getInstance().taxiSetupValueModel.CameraCaptureOnPOB = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraAutoCaptureDelay")) { try {getInstance().taxiSetupValueModel.CameraAutoCaptureDelay = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("CameraTimeFrame")) { try {getInstance().taxiSetupValueModel.CameraTimeFrame = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraSendToServer")) { try {getInstance().taxiSetupValueModel.CameraSendToServer = varValue.toLowerCase(Locale.UK).equals("true");} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPIP")) { try {getInstance().taxiSetupValueModel.CameraFTPIP = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPUN")) { try {getInstance().taxiSetupValueModel.CameraFTPUN = varValue;} catch (Exception ignored) {} }
                    else if (varName.equals("CameraFTPPassword")) {
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            getInstance().taxiSetupValueModel.CameraFTPPassword = myEncryption.decryptAsBase64(varValue, "MDC1");
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("CameraFTPFilePath")) { try {getInstance().taxiSetupValueModel.CameraFTPFilePath = varValue;} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }

            ArrList = xmlConfig.getValue(MyFile, "configuration", "GPS_Settings");
            for (String[] arr: ArrList)
            {
                if (arr.length > 1) {

                    String varName = arr[0];
                    String varValue = arr[1];

                    // The C_, S_ and P_ groups each hold a minimum and a regular send time as
                    // integers, and a minimum and a regular send distance as doubles. A bad number
                    // leaves only that one field unchanged.
                    if (varName.equals("MaxDOP")) { try {getInstance().taxiSetupValueModel.MaxDOP = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("MaxCal")) {
                        // MaxCal is stored into SpeedCalibration, not into a field of the same
                        // name. Empty decrypted text leaves SpeedCalibration unchanged. Decrypted
                        // text that is not a number makes parseDouble throw, which also leaves it
                        // unchanged.
                        try {
                            MyEncryption myEncryption = new MyEncryption();
                            String tResult = myEncryption.decryptAsBase64(varValue, "MDC1");
                            if (!tResult.equals("")) getInstance().taxiSetupValueModel.SpeedCalibration = Double.parseDouble(tResult);
                        } catch (Exception ignored) {}
                    }
                    else if (varName.equals("C_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.C_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_GPSSendTime")) { try {getInstance().taxiSetupValueModel.C_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.C_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("C_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.C_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.S_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_GPSSendTime")) { try {getInstance().taxiSetupValueModel.S_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.S_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("S_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.S_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_MinGPSSendTime")) { try {getInstance().taxiSetupValueModel.P_MinGPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_GPSSendTime")) { try {getInstance().taxiSetupValueModel.P_GPSSendTime = Integer.parseInt(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_MinGPSSendDistance")) { try {getInstance().taxiSetupValueModel.P_MinGPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }
                    else if (varName.equals("P_GPSSendDistance")) { try {getInstance().taxiSetupValueModel.P_GPSSendDistance = Double.parseDouble(varValue);} catch (Exception ignored) {} }

                } else {
                    break;
                }
            }
        }

        // Read AutoPlot setup file
        MyFile = new File(FTPath, "/Client/Settings/AutoPlot.config");
        // This file is read whether or not Future Taxi.config exists. These two calls are not
        // inside try/catch, unlike the per-key parses above. Whatever getBooleanValue and
        // getIntValue return is stored directly, and anything they throw leaves this method.
        if (MyFile.exists()) {
            getInstance().taxiSetupValueModel.APZ_Enabled = xmlConfig.getBooleanValue(MyFile, "configuration", "AutoPlot_Settings", "APZ_Enabled");
            getInstance().taxiSetupValueModel.ATZ_Time = xmlConfig.getIntValue(MyFile, "configuration", "AutoPlot_Settings", "ATZ_Time");
        }

        // Read SatNav Setup file
        MyFile = new File(FTPath, "/Client/Settings/SatNav.config");
        // This uses the four-argument getValue to look up one key directly instead of looping over
        // the section's pairs.
        if (MyFile.exists()) {
            getInstance().taxiSetupValueModel.SatNav_Type = xmlConfig.getValue(MyFile, "configuration", "SatNav_Settings", "SatNav_Type");
        }
    }

}

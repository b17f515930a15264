/*
 * Groups the client's configuration as public fields with defaults, covering server hosts, zones,
 * job handling, payment, printer, voice, hotspot, camera and GPS reporting. Almost every field can
 * be read and overwritten directly by any holder of an instance, with no validation or change
 * notification. The exceptions are four final fields that keep their initial values for the
 * object's life. Numeric-looking values are stored inconsistently, some as int or double and
 * others as String, so callers must convert each field according to its declared type.
 */
package com.melrorio.mdc_futuretaxiglx.models;

public class TaxiSetupValueModel {
	
	public String ClientVersion = "23.01a";
	public String ClientReleased = "2023-01-01 12:00:00 AM";
	public String Region = "UK";
	public String CompanyName = "";
	/**
	 * CompanyID is an int here while CompanySubZone, which defaults to "0", is a String, so the
	 * two cannot be compared without converting one of them.
	 */
	public int CompanyID = 48;
	public String CompanySubZone = "0";
	public int GPRSTimeOut = 20;
	public int CheckConTime = 30;
	public int SoTimeout = 0;
	public boolean KeepConnAlive = false;
	public boolean pKeepConnAlive = false;
	public boolean RSSServer = false;
	public String sHostType = "IP1";
	public String sDomainName = "";
	/**
	 * Every host and mirror port in this group is held as a String rather than an int, and
	 * rDomainPort and mDomainPort default to empty; Integer.parseInt on an empty string throws
	 * NumberFormatException, so a caller parsing these must handle that case.
	 */
	public String sDomainPort = "8191";
	public String sHostIP = "4.2.2.2";
	public String sHostPort = "8191";
	public String sMirrorIP = "4.2.2.2";
	public String sMirrorPort = "8191";
	public String rDomainName = "";
	public String rDomainPort = "";
	public String mDomainName = "";
	public String mDomainPort = "";
	public boolean FixedDriver = false;
	public boolean DriverInfoReq = false;
	public int NoOfVirtualZones = 0;
	public int PartialZonesLow = 0;
	public int PartialZonesHigh = 0;
	/**
	 * These four zone fields default to -1, a value below zero that stands apart from any
	 * non-negative zone number, while the virtual and partial zone counts above default to 0.
	 */
	public int OutOfOrderZone = -1;
	public int StartZone = -1;
	public int BreakZone = -1;
	public int OffHireZone = -1;
	public String NoZone = "Last";
	public String CurrentZonePrefix = "*";
	public boolean ReqRcvAck = false;
	public int AcptJobTimeout = 15;
	public boolean AcceptReject = true;
	public boolean AcceptSendBack = true;
	public boolean ArrivedEnabled = false;
	public boolean RepeatPing = false;
	public boolean FlagDownEnabled = false;
	public boolean ForceFDZone = false;
	public boolean ReqFlightInfo = false;
	public boolean BeepOnJobEnabled = true;
	public boolean MDTBooking = false;
	public boolean DisplayingRank = true;
	public boolean DisplayRestrictZone = true;
	public boolean ShowStackOnPOB = false;
	public boolean BidOnPOB = false;
	public boolean RestrictBid = false;
	public boolean ShowMyJobs = true;
	public boolean ShowAllJobs = false;
	public boolean MultiJob = false;
	public boolean ChangeDestination = true;
	public boolean ShowOfferZone = true;
	public boolean ShowDestination = true;
	public boolean ShowStreet = true;
	public boolean ShowDestOnRoute = false;
	public boolean ShowPickupOnPOB = false;
	public boolean ForceSTC = false;
	/**
	 * These integer timing fields carry no unit in their declarations, so their scale must be
	 * taken from the code that reads them.
	 */
	public int ClearDelay = 5;
	public String StackZeroChar = "0";
	public int StackHeartBit = 60;
	public int ShortBreak = 600;
	public int JobSavingPeriod = 2;
	public String AdminPassword = "ADMIN_PASSWORD";
	public String BGColor = "black";
	public String BtnColor = "gray";
	public String UILanguage = "EN";
	public String ShowMeterRate = "full";
	public boolean ContactButton = true;
	public boolean MessageButton = true;
	public boolean PanicEnabled = true;
	public boolean ConfirmOnPanic = false;
	public boolean QuitAppEnabled = true;
	public String DeviceSize = "auto";
	public boolean PaymentEnabled = false;
	public boolean ForcePayment = false;
	public boolean ForceAccPayment = false;
	public boolean ForceCashPayment = false;
	public boolean ForceSignature = false;
	public boolean ApprovalNotice = true;
	public String PaymentDevice = "none";
	public String PaymentDevicePort = "";
	public String PaymentDeviceAddress = "";
	public boolean ReqAccOnDevice = false;
	public boolean ReqCashOnDevice = false;
	public String MerchantProcessor = "";
	public String MerchantServerAdd = "";
	public String MerchantServerKey = "";
	public String MerchantConnectedId = "";
	public String MerchantCompanyId = "";
	public String MerchantCompanyName = "";
	public String PayAccountType = "DriverAccount";
	public String PayAccountSuffix = "DriverNo";
	public String PayAccountName = "";
	public String PayAccountPassword = "";
	/**
	 * Both surcharge doubles start at 0.0, so any calculation built from them adds nothing until
	 * they are set.
	 */
	public double CRSurchargeF = 0.0;
	public double CRSurchargeP = 0.0;
	public String PrinterDevice = "none";
	public String PrinterDevicePort = "serial";
	public String PrinterDeviceAddress = "COM1";
	public String PrinterHeader = "";
	/**
	 * PrintCopies holds a count as the String "1", so it must be parsed before use as a number.
	 */
	public String PrintCopies = "1";
	public String ServerFTPIP = "203.0.113.10";
	public String ServerFTPUN = "ftpuser";
	public String ServerFTPPassword = "FTP_PASSWORD";
	public String SignatureFTPFilePath = "Anonymous/CustomerMaintenance/MDC-Demo/Signatures/";
	public String PaymentDeviceBTAddress = "";
	public String PaymentDeviceMacAddress = "";
	public String PrinterDeviceBTAddress = "";
	public String PrinterDeviceMacAddress = "";
	public String MeterDeviceBTAddress = "";
	public String MeterDeviceMacAddress = "";
	public String CameraDeviceMacAddress = "";
	public String VoiceType = "GSM";
	public boolean VoiceReqEnabled = true;
	public String VoiceReqKey = "None";
	public boolean PanicVoice = false;
	public boolean CallCustomer = false;
	public int CallCustomerInterval = 120;
	public String CallCustomerMediator = "";
	public boolean AutoAnswer = false;
	public String AnswerCalls = "all";
	public int VoipTimeFrame = 0;
	public boolean VoipWithDialer = false;
	public boolean VoipWithCallLogs = false;
	/**
	 * These four fields are final, so their values cannot be reassigned through this object,
	 * unlike every other field in the class.
	 */
	public final String VoipMode = "always_on";
	public final String SpkStat = "on";
	public final boolean ShowControl = true;
	public final boolean ShowSetup = false;
	public String BaseNo = "";
	public String BaseAdd = "MDC.Base";
	public String SIPDomain = "";
	public String SIPPrefix = "";
	public String SIPAddress = "";
	public String SIPUsername = "";
	public String SIPPassword = "";
	public String SIPAuthUsername = "";
	public String SIPOutboundProxy = "";
	public String BaseSMSNo = "";
	public String MDCSMSNo = "";
	public boolean InDoorUseOnly = false;
	public boolean FutureAdvDevice = false;
	public String FutureAdvConType = "HotSpot";
	public String FutureAdvConIP = "192.168.43.1";
	public int FutureAdvConPort = 8199;
	public boolean wifiApHotSpot = false;
    /**
     * wifiApSSID starts with the same text as wifiApSSIDorg, but the two are separate fields, so
     * assigning one does not update the other.
     */
    public String wifiApSSIDorg = "MDC4800";
    public String wifiApSSIDSuffix = "CarNo";
	public String wifiApPassword = "WIFI_AP_PASSWORD";
	public String wifiApSSID = "MDC4800";
	public boolean wifiApStarted = false;
	public String wifiApConStat = "None";
	public boolean wifiApNewConnExpect = false;
	public boolean InCarCamera = false;
	public String CameraDevice = "none";
	public String CameraConnectionType = "none";
	public String CameraDataFormat = "none";
	public String CameraVideoEncoding = "none";
	public String CameraAddress = "";
	public String CameraPort = "";
	public boolean CameraCaptureOnPOB = false;
	/**
	 * The capture delay is an int of 5000, while CameraTimeFrame is the String "00:10", so the two
	 * camera timing settings need different handling.
	 */
	public int CameraAutoCaptureDelay = 5000;
	public String CameraTimeFrame = "00:10";
	public boolean CameraSendToServer = false;
	public String CameraFTPIP = "";
	public String CameraFTPUN = "";
	public String CameraFTPPassword = "";
	public String CameraFTPFilePath = "";

	public double MaxDOP = 0.0;
	public double SpeedCalibration = 1.05;
	/**
	 * The C_, S_ and P_ groups each declare the same four fields, a minimum and a regular send
	 * time and a minimum and a regular send distance. In every default the minimum is below the
	 * regular value, for example 10 < 15 and 0.1 < 0.2 for the C_ group.
	 */
	public int C_MinGPSSendTime = 10;
	public int C_GPSSendTime = 15;
	public double C_MinGPSSendDistance = 0.1;
	public double C_GPSSendDistance = 0.2;
	public int S_MinGPSSendTime = 20;
	public int S_GPSSendTime = 30;
	public double S_MinGPSSendDistance = 0.2;
	public double S_GPSSendDistance = 0.3;
	public int P_MinGPSSendTime = 20;
	public int P_GPSSendTime = 30;
	public double P_MinGPSSendDistance = 0.2;
	public double P_GPSSendDistance = 0.3;
	public boolean APZ_Enabled = true;
	public int ATZ_Time = 2;
	public String SatNav_Type = "Google";
}

/*
 * Drives a payment terminal over HTTP from an Android background task. The caller passes a
 * reference, a command and fare details; the task builds an XML request, URL-encodes it into a
 * cgi.html query, sends it with a blocking GET and parses the XML reply. doInBackground stores the
 * inputs in fields, and processDejavooPayment and processDejavooCommandsDev map the command to a
 * terminal step. processDejavooCommands sends that step and, on a Success or OK reply, calls
 * itself for the next step, so one thread walks a payment from tip choice through payment type to
 * the sale request. Outcomes go to OnFinishedDejavooProcessListener, all steps share the fare, tip
 * and fee fields, and processDejavooCancel shuts the HTTP client down.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An AsyncTask instance can be executed only once, so each terminal command needs a new task. That
 * task starts with zeroed amounts and no HTTP client.
 */
public class MyDejavooHttpTask extends AsyncTask<String, Integer, String> {

    private final String DejavooTAG = "DejavooPaymentActivity";
    private final SimpleDateFormat sdfDateUS = new SimpleDateFormat("MM/dd/yyyy", Locale.UK );
    private final SimpleDateFormat sdfDateSlashTimeFullUK = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK );
    private final SimpleDateFormat sdfDateSlashTimeFullRvrsUK = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.UK );
    private final SimpleDateFormat sdfDateTimeFullUK = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK );
    private final SimpleDateFormat sdfDateTimeFullRvrsUK = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.UK );
    private final SimpleDateFormat sdfDateTimeUK = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK );
    private final SimpleDateFormat sdfDateUK = new SimpleDateFormat("yyyy-MM-dd", Locale.UK );
    private final SimpleDateFormat sdfTimeFull = new SimpleDateFormat("HH:mm:ss", Locale.UK );
    private final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.UK );
    private final SimpleDateFormat sdfFileDateTime = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.UK );
    private final SimpleDateFormat sdfFileDate = new SimpleDateFormat("yyyyMMdd", Locale.UK );

    private Context context;

    /**
     * Host of the terminal. When it already contains ':', the constructor clears DejavooDevicePort
     * and the host is used as given. Otherwise processDejavooCommands appends ':8443'.
     */
    private String DejavooDeviceIP = "";
    private String DejavooDevicePort = "8443";
    /**
     * Created on the first request and reused for every chained step of this task. This lets
     * processDejavooCancel shut down whichever request is pending.
     */
    HttpClient httpclient;
    /**
     * Set at the start of doInBackground and cleared in onPostExecute or onCancelled, so other
     * code can see whether this task is still working.
     */
    public boolean DejavooThrdIsRunning = false;
    /**
     * Set just before a request is sent and cleared after its reply is handled. onCancelled checks
     * it to decide whether the HTTP client still needs shutting down.
     */
    private boolean DejavooPaymentRunning = false;
    /**
     * First task parameter. It is sent as RegisterId in every request and as RefId when closing a
     * batch, and is reported as jobRef for every outcome except an approved sale.
     */
    private String referenceNo = "";
    private String CarNo = "";
    private String DejavooJobRef = "";
    private String DejavooAuthCode = "";
    /**
     * The amount shown and charged is always DejavoodFare + DejavoodxFare + DejavoodTip +
     * DejavoodFee. doInBackground sets the fare and fee and zeroes the other two, and only the tip
     * steps change DejavoodTip.
     */
    private double DejavoodFare = 0.00;
    private double DejavoodxFare = 0.00;
    private double DejavoodTip = 0.00;
    private double DejavoodFee = 0.00;
    private String DejavooPayMethod = "";
    private String DejavooDesc = "";

    /**
     * Holds one parsed reply, one string per XML element. Every field starts as the empty string,
     * so an element the reply lacks, or a reply that fails to parse, leaves "" rather than null,
     * and the equals checks in processDejavooCommands do not throw.
     */
    public class ProcessTransResult {
        public String xmlHeader = "";
        public String xmlResponse = "";
        public String xmlRegisterId = "";
        public String xmlUserChoice = "";
        public String xmlUserInput = "";
        public String xmlSign = "";
        public String xmlMessage = "";
        public String xmlDesc = "";
        public String xmlRefId = "";
        public String xmlInvNum = "";
        public String xmlResultCode = "";
        public String xmlRespMSG = "";
        public String xmlAuthCode = "";
        public String xmlPNRef = "";
        public String xmlPaymentType = "";
        public String xmlTransType = "";
        public String xmlSN = "";
        public String xmlExtData = "";
        public String xmlEMVData = "";

        /**
         * Copies the arguments into the fields in declaration order. onReceivedResponse always
         * passes "" for the header and response values.
         */
        public void setProcessTransResult(String xmlheader, String xmlresponse, String xmlregisterId, String xmluserChoice,
                                          String xmluserInput, String xmlsign, String xmlmessage, String xmldesc, String xmlrefId,
                                          String xmlinvNum, String xmlresultCode, String xmlrespMSG, String xmlauthCode, String xmlpnRef,
                                          String xmlpaymentType, String xmltransType, String xmlsn, String xmlextData, String xmlemvData) {
            this.xmlHeader = xmlheader;
            this.xmlResponse = xmlresponse;
            this.xmlRegisterId = xmlregisterId;
            this.xmlUserChoice = xmluserChoice;
            this.xmlUserInput = xmluserInput;
            this.xmlSign = xmlsign;
            this.xmlMessage = xmlmessage;
            this.xmlDesc = xmldesc;
            this.xmlRefId = xmlrefId;
            this.xmlInvNum = xmlinvNum;
            this.xmlResultCode = xmlresultCode;
            this.xmlRespMSG = xmlrespMSG;
            this.xmlAuthCode = xmlauthCode;
            this.xmlPNRef = xmlpnRef;
            this.xmlPaymentType = xmlpaymentType;
            this.xmlTransType = xmltransType;
            this.xmlSN = xmlsn;
            this.xmlExtData = xmlextData;
            this.xmlEMVData = xmlemvData;
        }

        /**
         * Resets every field to "", the same state as a new instance.
         */
        void clear() {
            this.xmlHeader = "";
            this.xmlResponse = "";
            this.xmlRegisterId = "";
            this.xmlUserChoice = "";
            this.xmlUserInput = "";
            this.xmlSign = "";
            this.xmlMessage = "";
            this.xmlDesc = "";
            this.xmlRefId = "";
            this.xmlInvNum = "";
            this.xmlResultCode = "";
            this.xmlRespMSG = "";
            this.xmlAuthCode = "";
            this.xmlPNRef = "";
            this.xmlPaymentType = "";
            this.xmlTransType = "";
            this.xmlSN = "";
            this.xmlExtData = "";
            this.xmlEMVData = "";
        }
    }

    private static final String DejavooAuthKey = "YOUR_DEJAVOO_AUTH_KEY";

    /**
     * A host that already contains ':' is taken to carry its own port. Example: "host" is later
     * addressed as "host:8443", while "host:9000" is used unchanged.
     */
    public MyDejavooHttpTask(Context con, String dejavooDeviceIP) {
        context = con;
        DejavooDeviceIP = dejavooDeviceIP;
        if (DejavooDeviceIP.contains(":")) DejavooDevicePort = "";
        loadDejavooSetting();
    }

    /**
     * Null until setOnFinishedDejavooProcessListener is called. Every call site checks for null,
     * so without a listener the outcomes are dropped.
     */
    private OnFinishedDejavooProcessListener FinishedDejavooProcessListener = null;

    /**
     * result is the outcome word ("Approved", "Declined", "Error", "Signature", "Batch Closed" or
     * "BatchClosed"). message is a second status word, and desc carries the reply's Description or
     * its Sign element, depending on the outcome. The callback runs on the background thread that
     * executes doInBackground, so an implementation must hand UI work to the main thread.
     */
    public interface OnFinishedDejavooProcessListener {
        void OnFinishedDejavooProcess(String result, String jobRef, double fare, double xFare, double tip, double dejavooFee,
                                      String paymentMethod, String authCode, String rspMsg, String transType, String pnRef, String sn,
                                      String message, String desc, String extData, String emvData );
    }

    public void setOnFinishedDejavooProcessListener(OnFinishedDejavooProcessListener toBeSetListener) {
        this.FinishedDejavooProcessListener = toBeSetListener;
    }

    /**
     * Expects parameters in this order: reference, command, car number, job reference, auth code,
     * total fare, tax, payment method and description. It returns "Completed" once
     * processDejavooPayment returns, or "" if converting the amounts throws.
     */
    @Override
    protected String doInBackground(String... params) {
        String outDesc = "";

        try {

            DejavooThrdIsRunning = true;

            String DejavooCommand = "";
            String jobRef = "";
            String authCode = "";
            String dTotalFare = "0";
            String dTax = "0";
            String payMethod = "";
            String desc = "";

            // Missing trailing parameters keep their defaults
            try {
                // Example: with only five parameters, reading params[5] throws. The fare and tax
                // then stay "0", so both amounts below become 0.0.
                referenceNo = params[0];
                DejavooCommand = params[1];
                CarNo = params[2];
                jobRef = params[3];
                authCode = params[4];
                dTotalFare = params[5];
                dTax = params[6];
                payMethod = params[7];
                desc = params[8];
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            DejavooJobRef = jobRef;
            // Double.valueOf throws NumberFormatException on text such as "" or "12,50". The outer
            // catch then skips the command entirely, and the task returns "".
            DejavoodFare = Double.valueOf(dTotalFare);
            // Extra fare and tip always start at zero for a new command. Only the GetTip and
            // GetOtherTip replies set the tip later.
            DejavoodxFare = 0.00;
            DejavoodTip = 0.00;
            DejavoodFee = Double.valueOf(dTax);
            DejavooAuthCode = authCode;
            DejavooPayMethod = payMethod;
            DejavooDesc = desc;
            // An empty job reference is replaced by "2", which the sale request then sends as both
            // InvNum and RefId.
            if (DejavooJobRef.equals("")) DejavooJobRef = "2";
            // Runs the whole chain of terminal steps synchronously on this background thread,
            // including every recursive follow-up request.
            processDejavooPayment(DejavooCommand);
            outDesc = "Completed";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return outDesc;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer...progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Runs on the main thread after doInBackground returns normally. The result string is not
     * used, and only the running flag is cleared.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            DejavooThrdIsRunning = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * AsyncTask calls this on the main thread instead of onPostExecute when the task was
     * cancelled. If a request is still marked running, the HTTP client is shut down and the flag
     * is cleared.
     */
    @Override
    protected void onCancelled() {
        try {
            if (DejavooPaymentRunning) {
                processDejavooCancel();
                DejavooPaymentRunning = false;
            }
            DejavooThrdIsRunning = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private String sendHttpRequest(String DPIP, String DPHttpCommand) {

        HttpResponse response;
        String responseXML = null;
        // the terminal's TLS port, 8443 by default, is reached over https
        String httpURL = (DPIP.endsWith(":8443") ? "https://" : "http://") + DPIP + "/" + DPHttpCommand;

        try {
            HttpGet httpget = new HttpGet(httpURL);
            // Lazily created and kept for the life of the task, so the retry and https settings
            // below are applied only once.
            if (httpclient == null) {
                httpclient = new DefaultHttpClient();
                // As with Android's own client, a request the terminal already has is not sent
                // again, so a cancel is not undone by a retry
                ((DefaultHttpClient) httpclient).setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                // https through the platform's TLS socket factory, with its certificate and host checks
                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }
            // Blocks this background thread until the terminal answers or the connection fails.
            // Calling processDejavooCancel from another thread is what breaks this wait.
            response = httpclient.execute(httpget);

            int statusCode = response.getStatusLine().getStatusCode();

            boolean requestOK = false;
            // Only status 200 counts as a reply. Any other status returns null, so
            // processDejavooCommands stops the chain without telling the listener.
            if (statusCode == 200)
                requestOK = true;

            if (requestOK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                // ByteArrayOutputStream.toString decodes the body with the platform's default
                // charset.
                responseXML = out.toString();
                out.close();
            } else  {
                // Closing the unread content releases the connection, so the client can be reused
                // for the next step.
                response.getEntity().getContent().close();
            }
        } catch (SocketException e) {
            // A closed socket means the request was cancelled on purpose
            String msg = e.getMessage();
            if (!msg.equals("Socket closed"))
                responseXML = "<xmp><response><RegisterId>1</RegisterId><Message>Error</Message><Description>" + e.getMessage() + "</Description></response></xmp>";

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any other failure becomes the same synthetic Error reply with an empty Description.
            responseXML = "<xmp><response><RegisterId>1</RegisterId><Message>Error</Message><Description></Description></response></xmp>";
        }
        return responseXML;
    }

    /**
     * Walks the XML with a pull parser and keeps the text of known elements by name, wherever they
     * sit in the tree. Example:
     * "<xmp><response><Message>OK</Message><UserChoice>%15</UserChoice></response></xmp>" gives
     * xmlMessage "OK" and xmlUserChoice "%15". If an element repeats, the last value wins.
     */
    private ProcessTransResult onReceivedResponse(String responseXML) {
        ProcessTransResult tempResult = new ProcessTransResult();

        try { // parse XML
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // With namespaces on, getName returns the local name, so the comparisons below match
            // on the element name alone.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory
                    .newPullParser();
            parser.setInput(new StringReader(responseXML));

            int eventType = parser.getEventType();

            String header = "";
            String response = "";
            String registerId = "";
            String userChoice = "";
            String userInput = "";
            String sign = "";
            String message = "";
            String desc = "";
            String refId = "";
            String invNum = "";
            String resultCode = "";
            String respMSG = "";
            String authCode = "";
            String pnRef = "";
            String paymentType = "";
            String transType = "";
            String SN = "";
            String extData = "";
            String EMVData = "";
            String currentTag = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {
                    System.out.println("Start document");
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    System.out.println("End document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    // Text is only captured while inside an element. END_TAG clears the name, so
                    // whitespace after a closing tag is not stored.
                    currentTag = parser.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    currentTag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    // An empty element such as <Description></Description> produces no TEXT event,
                    // so its field keeps "".
                    if (currentTag != null) {
                        String value = parser.getText();

                        if (currentTag.equals("RegisterId")) {
                            registerId = value;
                        } else if (currentTag.equals("UserChoice")) {
                            userChoice = value;
                        } else if (currentTag.equals("UserInput")) {
                            userInput = value;
                        } else if (currentTag.equals("Sign")) {
                            sign = value;
                        } else if (currentTag.equals("Message")) {
                            message = value;
                        } else if (currentTag.equals("Description")) {
                            desc = value;
                        } else if (currentTag.equals("RefId")) {
                            refId = value;
                        } else if (currentTag.equals("InvNum")) {
                            invNum = value;
                        } else if (currentTag.equals("ResultCode")) {
                            resultCode = value;
                        } else if (currentTag.equals("RespMSG")) {
                            respMSG = value;
                        } else if (currentTag.equals("AuthCode")) {
                            authCode = value;
                        } else if (currentTag.equals("PNRef")) {
                            pnRef = value;
                        } else if (currentTag.equals("PaymentType")) {
                            paymentType = value;
                        } else if (currentTag.equals("TransType")) {
                            transType = value;
                        } else if (currentTag.equals("SN")) {
                            SN = value;
                        } else if (currentTag.equals("ExtData")) {
                            extData = value;
                        } else if (currentTag.equals("EMVData")) {
                            EMVData = value;
                        }
                    }
                    System.out.println("Text " + parser.getText());
                }
                eventType = parser.next();
            }
            // Reached only if the whole document parses. An exception earlier leaves tempResult
            // with every field "", and then no Message branch in processDejavooCommands matches.
            tempResult.setProcessTransResult(header, response, registerId, userChoice, userInput,
                    sign, message, desc, refId, invNum, resultCode,
                    respMSG, authCode, pnRef, paymentType, transType, SN,
                    extData, EMVData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempResult;
    }

    /**
     * Shutting down the connection manager closes any open connection, so a blocked execute in
     * sendHttpRequest fails. When the failure message is "Socket closed", sendHttpRequest returns
     * null and the chain ends without a listener call.
     */
    public void processDejavooCancel() {
        try {

            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }

            DejavooPaymentRunning = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for the task's command. "ReqPayment" starts a payment at the tip prompt, while
     * "DoSignature", "DoPrint" and "DoCloseBatch" run a single step. Any other command, including
     * "Initialize" and "WelcomeScreen", sends nothing.
     */
    private void processDejavooPayment(String DejavooCommand) {

        try {

            if (DejavooCommand.equals("Initialize") || DejavooCommand.equals("WelcomeScreen")) {
            } else if (DejavooCommand.equals("ReqPayment")) {
                String DejavooDisplay = "";
                processDejavooCommandsDev("GetTip", DejavooDisplay);
            } else if (DejavooCommand.equals("DoSignature")) {
                String DejavooDisplay = "Sign Please";
                processDejavooCommandsDev("DoSignature", DejavooDisplay);
            } else if (DejavooCommand.equals("DoPrint")) {
                String DejavooDisplay = "Printing";
                processDejavooCommandsDev("DoPrint", DejavooDisplay);
            } else if (DejavooCommand.equals("DoCloseBatch")) {
                String DejavooDisplay = "";
                processDejavooCommandsDev("DoCloseBatch", DejavooDisplay);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards each recognised step name unchanged to processDejavooCommands. "Initialize" and
     * unknown names send nothing.
     */
    private void processDejavooCommandsDev(String DejavooCommand, String DejavooDisplay) {

        try {

            if (DejavooCommand.equals("Initialize")) {
            } else if (DejavooCommand.equals("WelcomeScreen")) {
                processDejavooCommands("WelcomeScreen", DejavooDisplay);
            } else if (DejavooCommand.equals("GetTip")) {
                processDejavooCommands("GetTip", DejavooDisplay);
            } else if (DejavooCommand.equals("GetTip")) {
                processDejavooCommands("GetTip", DejavooDisplay);
            } else if (DejavooCommand.equals("GetOtherTip")) {
                processDejavooCommands("GetOtherTip", DejavooDisplay);
            } else if (DejavooCommand.equals("GetPaymentType")) {
                processDejavooCommands("GetPaymentType", DejavooDisplay);
            } else if (DejavooCommand.equals("DoSignature")) {
                processDejavooCommands("DoSignature", DejavooDisplay);
            } else if (DejavooCommand.equals("GetSignature")) {
                processDejavooCommands("GetSignature", DejavooDisplay);
            } else if (DejavooCommand.equals("DoPrint")) {
                processDejavooCommands("DoPrint", DejavooDisplay);
            } else if (DejavooCommand.equals("DoCloseBatch")) {
                processDejavooCommands("DoCloseBatch", DejavooDisplay);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works in two phases: first it builds the encoded request for the step, then it sends it and
     * acts on the reply's Message. A Success or OK reply to a prompt recurses into the next step,
     * so a full payment runs GetTip, then GetPaymentType, then GetPayment as nested calls on one
     * thread.
     */
    private void processDejavooCommands(String DejavooCommand, String DejavooDisplay) {
        String dc = "";
        String dcurl = "";

        try {
            // Example: host "host" with the default port gives "host:8443", which sendHttpRequest
            // sends over https.
            if (!DejavooDevicePort.equals("")) {
                dcurl = DejavooDeviceIP + ":" + DejavooDevicePort;
            } else {
                dcurl = DejavooDeviceIP;
            }

            if (DejavooCommand.equals("Initialize")) {
            } else if (DejavooCommand.equals("WelcomeScreen")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                // The count attribute equals the number of Choice elements that follow (3 here),
                // so both must change together.
                dc = dc + "<UserChoice title=\"Welcome\" count=\"3\">";
                dc = dc + "<Choice>You are in cab</Choice>";
                dc = dc + "<Choice>" + DejavooDisplay + "</Choice>";
                dc = dc + "<Choice>*******************</Choice>";
                dc = dc + "</UserChoice>";
                dc = dc + "</request>";
                // URLEncoder turns spaces into '+', so each '+' is swapped for "%20" to keep
                // spaces as spaces in the query. A literal '+' in the XML was already encoded as
                // "%2B" and is not affected.
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");
            } else if (DejavooCommand.equals("Reset")) {
            } else if (DejavooCommand.equals("Clear")) {
            } else if (DejavooCommand.equals("Show")) {
            } else if (DejavooCommand.equals("Dialog")) {
            } else if (DejavooCommand.equals("GetTip")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                // count is 6 to match the six Choice elements below.
                dc = dc + "<UserChoice title=\"Thank you in advance\" count=\"6\">";
                dc = dc + "<Choice>Choose Your Tip</Choice>";
                // These labels must equal the strings the reply handling compares xmlUserChoice
                // against. URLEncoder escapes the '%' in them, so they reach the terminal intact.
                dc = dc + "<Choice>%10</Choice><Choice>%15</Choice><Choice>%20</Choice><Choice>others</Choice>";
                dc = dc + "<Choice>*******************</Choice>";
                dc = dc + "</UserChoice>";
                dc = dc + "</request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");

            } else if (DejavooCommand.equals("GetOtherTip")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                // The value the terminal returns in UserInput is divided by 100 when the reply is
                // handled.
                dc = dc + "<UserInput title=\"Enter Tip:\" type=\"$n\" default=\"\"/>";
                dc = dc + "</request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");

            } else if (DejavooCommand.equals("GetPaymentType")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                // Example: fare 20.00, tip 2.00 and fee 1.50 give the title "Total: $23.50".
                // Locale.UK keeps '.' as the decimal separator, and count 7 matches the seven
                // Choice elements.
                dc = dc + "<UserChoice title=\"Total: " + String.format(Locale.UK, "$%.2f", DejavoodFare + DejavoodxFare + DejavoodTip + DejavoodFee) + "\" count=\"7\">";
                dc = dc + "<Choice>Choose Your Payment</Choice>";
                // Only "Credit" and "Debit" lead to a sale request when the reply is handled.
                dc = dc + "<Choice>Cash</Choice><Choice>Credit</Choice><Choice>Debit</Choice><Choice>Account</Choice><Choice>Loyalty</Choice>";
                dc = dc + "<Choice>*******************</Choice>";
                dc = dc + "</UserChoice>";
                dc = dc + "</request>";

                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");

            } else if (DejavooCommand.equals("GetPayment")) {

                // Here DejavooDisplay carries the payment type ("Credit" or "Debit") chosen in the
                // previous step, not display text.
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                dc = dc + "<TransType>Sale</TransType>";
                dc = dc + "<PaymentType>" + DejavooDisplay + "</PaymentType>";
                // Sends the same total shown in the payment-type title. Example: 20.00 + 0.00 +
                // 2.00 + 1.50 is sent as "23.50".
                dc = dc + "<Amount>" + String.format(Locale.UK, "%.2f", DejavoodFare + DejavoodxFare + DejavoodTip + DejavoodFee) + "</Amount>";
                dc = dc + "<InvNum>" + DejavooJobRef + "</InvNum>";
                dc = dc + "<RefId>" + DejavooJobRef + "</RefId>";
                dc = dc + "<PrintReceipt>Both</PrintReceipt>";
                dc = dc + "</request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");

            } else if (DejavooCommand.equals("DoSignature")) {
                dc = "<request><GetSign/>";
                dc = "<request><GetSign/></request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode("<request><GetSign/></request>", "UTF-8").replace("+", "%20");
            } else if (DejavooCommand.equals("GetSignature")) {
            } else if (DejavooCommand.equals("DoPrint")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                dc = dc + "<printer width=\"24\"> ";
                // DejavooDesc is inserted unescaped, so any markup in it becomes part of the XML
                // sent to the printer element.
                dc = dc + DejavooDesc;
                dc = dc + "</printer>";
                dc = dc + "</request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");

            } else if (DejavooCommand.equals("DoCloseBatch")) {
                dc = "<request>";
                dc = dc + "<RegisterId>" + referenceNo + "</RegisterId>";
                dc = dc + "<AuthKey>" + DejavooAuthKey + "</AuthKey>";
                // Batch close uses referenceNo as RefId, not the job reference.
                dc = dc + "<RefId>" + referenceNo + "</RefId>";
                dc = dc + "<TransType>Settle</TransType>";
                dc = dc + "<Param>Close</Param>";
                dc = dc + "</request>";
                dc = "cgi.html?TerminalTransaction=" + URLEncoder.encode(dc, "UTF-8").replace("+", "%20");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        try {

        // Steps with no request (for example "Initialize" or "GetSignature") leave dc empty, so
        // nothing is sent and the running flag is untouched.
        if (!dc.equals("")) {
            DejavooPaymentRunning = true;

            String response = sendHttpRequest(dcurl, dc);

            // A null reply means a non-200 status or a cancelled request. The step then ends
            // without any listener call.
            if (response != null && !response.equals("")) {

            ProcessTransResult tempResult = onReceivedResponse(response);

            // Success or OK means a prompt was answered, and the next step depends on which
            // command was sent and what the user chose.
            if (tempResult.xmlMessage.equals("Success") || tempResult.xmlMessage.equals("OK")) {
                if (DejavooCommand.equals("GetTip")) {

                    // Example: fare 20.00 with no extra fare and the "%10" choice gives a tip of
                    // 2.00 before the payment-type prompt.
                    if (tempResult.xmlUserChoice.equals("%10")) {
                        DejavoodTip = (DejavoodFare + DejavoodxFare) * 0.10;
                        processDejavooCommands("GetPaymentType", DejavooDisplay);
                    } else if (tempResult.xmlUserChoice.equals("%15")) {
                        DejavoodTip = (DejavoodFare + DejavoodxFare) * 0.15;
                        processDejavooCommands("GetPaymentType", DejavooDisplay);
                    } else if (tempResult.xmlUserChoice.equals("%20")) {
                        DejavoodTip = (DejavoodFare + DejavoodxFare) * 0.20;
                        processDejavooCommands("GetPaymentType", DejavooDisplay);
                    } else if (tempResult.xmlUserChoice.equals("others")) {
                        processDejavooCommands("GetOtherTip", DejavooDisplay);
                    } else {
                        // An unrecognised choice shows the same prompt again. This recursion
                        // continues until a known choice or a non-Success reply arrives.
                        processDejavooCommands(DejavooCommand, DejavooDisplay);
                    }
                } else if (DejavooCommand.equals("GetOtherTip")) {
                    try {
                        // Example: an input of "250" gives a tip of 2.50.
                        DejavoodTip = Double.valueOf(tempResult.xmlUserInput) / 100.00;
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    // If the input is not a number, the tip keeps its earlier value and the
                    // payment-type prompt still follows.
                    processDejavooCommands("GetPaymentType", DejavooDisplay);
                } else if (DejavooCommand.equals("GetPaymentType")) {

                    // Cash, Account and Loyalty end the chain here without a listener call. Credit
                    // and Debit send the sale request with that payment type.
                    if (tempResult.xmlUserChoice.equals("Cash")) {
                    } else if (tempResult.xmlUserChoice.equals("Credit")) {
                        processDejavooCommands("GetPayment", "Credit");
                    } else if (tempResult.xmlUserChoice.equals("Debit")) {
                        processDejavooCommands("GetPayment", "Debit");
                    } else if (tempResult.xmlUserChoice.equals("Account")) {
                    } else if (tempResult.xmlUserChoice.equals("Loyalty")) {
                    } else {
                        processDejavooCommands(DejavooCommand, DejavooDisplay);
                    }
                } else if (DejavooCommand.equals("GetPayment")) {

                    // A Success or OK reply to the sale request is reported with result and
                    // message "Error" and the reply's Description. Only an "Approved" reply
                    // reports "Approved".
                    if (FinishedDejavooProcessListener != null) {
                        FinishedDejavooProcessListener.OnFinishedDejavooProcess("Error", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                                DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                                tempResult.xmlSN, "Error", tempResult.xmlDesc, tempResult.xmlExtData, tempResult.xmlEMVData );
                    }

                } else if (DejavooCommand.equals("DoSignature")) {

                    // Passes the reply's Sign element as desc, so the listener receives the
                    // signature data.
                    if (FinishedDejavooProcessListener != null) {
                        FinishedDejavooProcessListener.OnFinishedDejavooProcess("Signature", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                                DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                                tempResult.xmlSN, "Signature", tempResult.xmlSign, tempResult.xmlExtData, tempResult.xmlEMVData );
                    }
                } else if (DejavooCommand.equals("GetSignature")) {
                } else if (DejavooCommand.equals("DoPrint")) {
                } else if (DejavooCommand.equals("DoCloseBatch")) {

                    if (FinishedDejavooProcessListener != null) {
                        FinishedDejavooProcessListener.OnFinishedDejavooProcess("Batch Closed", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                                DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                                tempResult.xmlSN, "BatchClosed", tempResult.xmlSign, tempResult.xmlExtData, tempResult.xmlEMVData );
                    }
                }

            } else if (tempResult.xmlMessage.equals("Approved")) {
                // Only the sale request acts on an Approved reply. It reports DejavooJobRef as
                // jobRef and the reply's auth code, PNRef and payment type.
                if (DejavooCommand.equals("GetTip")) {
                } else if (DejavooCommand.equals("GetOtherTip")) {
                } else if (DejavooCommand.equals("GetPaymentType")) {
                } else if (DejavooCommand.equals("GetPayment")) {

                    if (FinishedDejavooProcessListener != null) {
                        FinishedDejavooProcessListener.OnFinishedDejavooProcess("Approved", DejavooJobRef, DejavoodFare, DejavoodxFare, DejavoodTip,
                                DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                                tempResult.xmlSN, "Approved", tempResult.xmlSign, tempResult.xmlExtData, tempResult.xmlEMVData );
                    }
                } else if (DejavooCommand.equals("DoSignature")) {
                } else if (DejavooCommand.equals("GetSignature")) {
                } else if (DejavooCommand.equals("DoPrint")) {
                } else if (DejavooCommand.equals("DoCloseBatch")) {
                }

            } else if (tempResult.xmlMessage.equals("Cancel") || tempResult.xmlMessage.equals("Canceled")) {

                // A cancelled prompt or sale ends the chain silently for every command.
                if (DejavooCommand.equals("GetTip")) {
                } else if (DejavooCommand.equals("GetOtherTip")) {
                } else if (DejavooCommand.equals("GetPaymentType")) {
                } else if (DejavooCommand.equals("DoSignature")) {
                } else if (DejavooCommand.equals("GetSignature")) {
                } else if (DejavooCommand.equals("DoPrint")) {
                } else if (DejavooCommand.equals("DoCloseBatch")) {
                }

            } else if (tempResult.xmlMessage.equals("Declined")) {

                // A decline is reported for any command, with the reply's Description as desc.
                if (FinishedDejavooProcessListener != null) {
                    FinishedDejavooProcessListener.OnFinishedDejavooProcess("Declined", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                            DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                            tempResult.xmlSN, "Declined", tempResult.xmlDesc, tempResult.xmlExtData, tempResult.xmlEMVData );
                }
            } else if (tempResult.xmlMessage.equals("Error")) {

                // Also reached for the synthetic Error replies built by sendHttpRequest, so
                // network failures arrive here.
                if (FinishedDejavooProcessListener != null) {
                    FinishedDejavooProcessListener.OnFinishedDejavooProcess("Error", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                            DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                            tempResult.xmlSN, "Error", tempResult.xmlDesc, tempResult.xmlExtData, tempResult.xmlEMVData );
                }
            } else if (DejavooCommand.equals("DoPrint")) {

                // For printing, any other Message is checked only for "No Paper". That is reported
                // as an Error with a fixed description, and all other messages are ignored.
                if (tempResult.xmlMessage.equals("No Paper")) {
                    if (FinishedDejavooProcessListener != null) {
                        FinishedDejavooProcessListener.OnFinishedDejavooProcess("Error", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                                DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                                tempResult.xmlSN, "Error", "Printer Has No Paper", tempResult.xmlExtData, tempResult.xmlEMVData );
                    }
                }
            } else if (DejavooCommand.equals("DoCloseBatch")) {

                // Any other Message to a batch close is reported as "BatchClosed" with the message
                // "Settled".
                if (FinishedDejavooProcessListener != null) {
                    FinishedDejavooProcessListener.OnFinishedDejavooProcess("BatchClosed", referenceNo, DejavoodFare, DejavoodxFare, DejavoodTip,
                            DejavoodFee, tempResult.xmlPaymentType, tempResult.xmlAuthCode, "", tempResult.xmlTransType, tempResult.xmlPNRef,
                            tempResult.xmlSN, "Settled", tempResult.xmlSign, tempResult.xmlExtData, tempResult.xmlEMVData );
                }
            }

            }

            // Cleared after each step's reply is handled. Nested follow-up steps clear it too, so
            // it is already false when an outer call reaches this line.
            DejavooPaymentRunning = false;
        }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadDejavooSetting() {
    }

    private void setDejavooSetting() {
    }

}

/*
 * Stand-in for com.pax.poslink.PosLink (PAX terminal SDK, not served by any registry).
 * ProcessTrans sends the pending request (the PaymentRequest if one is set, else the
 * ManageRequest) as an HTTP GET to the CommSetting's DestIP:DestPort, its fields in the query, and
 * fills a new response from the reply's "Name=value" lines. The request sent is then cleared.
 * CancelTrans drops the connection of a request that is still waiting.
 */
package com.pax.poslink;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class PosLink {
    public String appDataFolder = "";
    public ManageRequest ManageRequest;
    public ManageResponse ManageResponse;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;

    private CommSetting commSetting = new CommSetting();
    private volatile HttpURLConnection connection;

    public void SetCommSetting(CommSetting setting) {
        commSetting = setting;
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        boolean payment = PaymentRequest != null;
        Object request = payment ? PaymentRequest : ManageRequest;
        if (request == null) {
            result.Msg = "no request";
            return result;
        }
        if (!"HTTP".equalsIgnoreCase(commSetting.getType())) {
            result.Msg = "connection type " + commSetting.getType() + " not supported";
            return result;
        }
        try {
            URL url = new URL("http", commSetting.getDestIP(), Integer.parseInt(commSetting.getDestPort()),
                    "/?" + Fields.encode(request));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            connection = con;
            int timeout = commSetting.getTimeOut().isEmpty() ? 0 : Integer.parseInt(commSetting.getTimeOut());
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            if (payment) {
                PaymentResponse = new PaymentResponse();
                Fields.decode(body.toString("UTF-8"), PaymentResponse);
                PaymentRequest = null;
            } else {
                ManageResponse = new ManageResponse();
                Fields.decode(body.toString("UTF-8"), ManageResponse);
                ManageRequest = null;
            }
            result.Code = ProcessTransResult.ProcessTransResultCode.OK;
        } catch (SocketTimeoutException e) {
            result.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
            result.Msg = e.toString();
        } catch (Exception e) {
            result.Msg = e.toString();
        } finally {
            connection = null;
        }
        return result;
    }

    public void CancelTrans() {
        HttpURLConnection con = connection;
        if (con != null) {
            con.disconnect();
        }
    }
}

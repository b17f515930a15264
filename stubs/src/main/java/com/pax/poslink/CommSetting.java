/*
 * Stand-in for com.pax.poslink.CommSetting (PAX terminal SDK, not served by any registry): how
 * to reach the terminal. Only the HTTP type is carried out by the PosLink stand-in.
 */
package com.pax.poslink;

public class CommSetting {
    private String type = "";
    private String timeOut = "";
    private String destIP = "";
    private String destPort = "";

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTimeOut() { return timeOut; }
    public void setTimeOut(String timeOut) { this.timeOut = timeOut; }
    public String getDestIP() { return destIP; }
    public void setDestIP(String destIP) { this.destIP = destIP; }
    public String getDestPort() { return destPort; }
    public void setDestPort(String destPort) { this.destPort = destPort; }
}

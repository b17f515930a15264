/*
 * Holds the fields of a client app settings request, whose command is fixed to the
 * req_client_app_settings value of Con_Request_Command when the object is built.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class ClientAppSettingsRequestModel {
    /**
     * Final and initialized from the enum's toString, so every instance carries the same command
     * and callers cannot change it after construction.
     */
    public final String command = Con_Request_Command.req_client_app_settings.toString();
    public String companyID;
    public String companyName;
    public String companyAbbr;
    public String companyPassword;
    public String appName;
    public String appVersion;
    public String clientVersion;
    public String requestedInfo;
    public String referenceNo;

    /**
     * Copies each argument into the public field of the same name without checks, so null or empty
     * values pass through unchanged.
     */
    public ClientAppSettingsRequestModel(String companyID, String companyName, String companyAbbr,
                                         String companyPassword, String appName,
                                         String appVersion, String clientVersion, String requestedInfo, String referenceNo)
    {
        this.companyID = companyID;
        this.companyName = companyName;
        this.companyAbbr = companyAbbr;
        this.companyPassword = companyPassword;
        this.appName = appName;
        this.appVersion = appVersion;
        this.clientVersion = clientVersion;
        this.requestedInfo = requestedInfo;
        this.referenceNo = referenceNo;
    }
}

/*
 * Carries a driver's name, email, mobile and password for a request whose command is fixed to
 * ReqDriverInfo.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class DriverInfoRequestModel {
    private final String command = Con_Request_Command.ReqDriverInfo.toString();
    private String driverName;
    private String driverEmail;
    private String driverMobile;
    private String driverPassword;

    /**
     * Fields are private and the class has no setters, so these four values are fixed once the
     * constructor stores them.
     */
    public DriverInfoRequestModel(String driverName, String driverEmail, String driverMobile, String driverPassword)
    {
        this.driverName = driverName;
        this.driverEmail = driverEmail;
        this.driverMobile = driverMobile;
        this.driverPassword = driverPassword;
    }
}

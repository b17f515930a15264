package com.melrorio.mdc_futuretaxiglx.communication.api_models;

/**
 * Reply to ApiInterface.getDriverInfoFromServer. Read-only like the other response models: the
 * fields are filled reflectively from the reply, and a key the reply leaves out leaves its field
 * null.
 */
public class DriverInfoResponseModel {
    private String status;
    private String command;
    private String message;
    private String companyID;
    private String companyName;
    private String driverId;
    private String driverName;
    private String driverEmail;
    private String driverMobile;
    private String carNo;

    public String getStatus() {
        return status;
    }

    public String getCommand() {
        return command;
    }

    public String getMessage() {
        return message;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getCarNo() {
        return carNo;
    }
}

/*
 * General request carrier whose command, company, app version, zone, GPS, car, driver and job
 * values are all supplied by the caller, with no fixed command as the specific request models
 * have.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class FutureTaxiBaseRequestModel {
    public String  id;
    public String  command;
    public String  companyID;
    public String  companyName;
    public String  companyPassword;
    public String  appName;
    public String  appVersion;
    public String  clientVersion;
    public String  commandByte;
    public String  reserveByte;
    public String  currentZone;
    /**
     * GPS values are strings here, whereas DriverLocationRequestModel holds them as doubles, so
     * callers must format the numbers themselves.
     */
    public String  GPSLat;
    public String  GPSLng;
    public String  GPSSpeed;
    public String  GPSBearing;
    public String  carNo;
    public String  driverId;
    public String  driverStatus;
    public String  jobID;

    /**
     * Nineteen string arguments stored in field order without checks; the constructor is the only
     * place the class assigns them, though the fields stay public and writable.
     */
    public FutureTaxiBaseRequestModel(String id, String command, String companyID, String companyName, String companyPassword, String appName, String appVersion, String clientVersion, String commandByte, String reserveByte, String currentZone, String GPSLat, String GPSLng, String GPSSpeed, String GPSBearing, String carNo, String driverId, String driverStatus, String jobID) {
        this.id = id;
        this.command = command;
        this.companyID = companyID;
        this.companyName = companyName;
        this.companyPassword = companyPassword;
        this.appName = appName;
        this.appVersion = appVersion;
        this.clientVersion = clientVersion;
        this.commandByte = commandByte;
        this.reserveByte = reserveByte;
        this.currentZone = currentZone;
        this.GPSLat = GPSLat;
        this.GPSLng = GPSLng;
        this.GPSSpeed = GPSSpeed;
        this.GPSBearing = GPSBearing;
        this.carNo = carNo;
        this.driverId = driverId;
        this.driverStatus = driverStatus;
        this.jobID = jobID;
    }
}

/*
 * Carries one GPS fix for a car and driver, with the command fixed to PostDriverLocation.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class DriverLocationRequestModel {
    public final String command = Con_Request_Command.PostDriverLocation.toString();
    public String carNo;
    public String driverNo;
    public double GPSlat;
    public double GPSlng;
    public double GPSspeed;
    public double GPSbearing;
    /**
     * Starts at 0 and the constructor never sets it, so it stays 0 until a caller assigns it
     * directly.
     */
    public double LastValidSpeed = 0;

    public DriverLocationRequestModel(String carNo, String driverNo, double GPSlat, double GPSlng, double GPSspeed, double GPSbearing)
    {
        this.carNo = carNo;
        this.driverNo = driverNo;
        this.GPSlat = GPSlat;
        this.GPSlng = GPSlng;
        this.GPSspeed = GPSspeed;
        this.GPSbearing = GPSbearing;
    }

}

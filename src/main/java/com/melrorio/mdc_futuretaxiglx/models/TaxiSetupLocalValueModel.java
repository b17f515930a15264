/*
 * Holds per-install driver and car values as public mutable fields with defaults: empty strings
 * for identity and credential fields, "Off" for MDTLogOn, and flags that start with firstRun true
 * and both confirmations false.
 */
package com.melrorio.mdc_futuretaxiglx.models;

public class TaxiSetupLocalValueModel {
	
	public String CarNo = "";
	public String DriverId = "";
	public String DriverName = "";
	public String DriverMobile = "";
	public String DriverEmail = "";
	public String DriverPassword = "";
	public String DrvPassword = "";
	public String MDTLogOn = "Off";
	public boolean firstRun = true;
    public boolean isPolicyConfirmed = false;
    public boolean isLocationPermissionsConfirmed = false;
    public String firebaseLiveTrackingUsername = "";
    public String firebaseLiveTrackingPassword = "";
}

package com.melrorio.mdc_futuretaxiglx.communication.models;

/**
 * Holds a zone number, zone and sub-zone as public fields with no accessors.
 */
public class ZoneModel {
    public String ZoneNo;
    public String zone;
    public String SubZone;
}

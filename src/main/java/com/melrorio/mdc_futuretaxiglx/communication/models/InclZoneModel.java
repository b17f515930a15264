/*
 * Holds one zone entry as a zone number and its detail text, both read and written through plain
 * accessors.
 */
package com.melrorio.mdc_futuretaxiglx.communication.models;

public class InclZoneModel {
    private String ZoneNo;
    private String Detail;

    public String getZoneNo() {
        return ZoneNo;
    }

    public void setZoneNo(String zoneNo) {
        ZoneNo = zoneNo;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}

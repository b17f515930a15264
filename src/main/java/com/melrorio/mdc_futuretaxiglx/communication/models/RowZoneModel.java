/*
 * Holds one row entry as a reference and its detail text, both read and written through plain
 * accessors.
 */
package com.melrorio.mdc_futuretaxiglx.communication.models;

public class RowZoneModel {
    private String Ref;
    private String Detail;

    public String getRef() {
        return Ref;
    }

    public void setRef(String ref) {
        Ref = ref;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}

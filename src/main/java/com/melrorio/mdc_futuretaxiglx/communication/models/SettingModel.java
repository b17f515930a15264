/*
 * Holds one settings record: a key and its value, together with the company it belongs to, a
 * version, a type, a category, an abbreviation and a note. Every field has a plain getter and
 * setter. The field names begin with a capital letter while the accessors follow Java bean case,
 * so any tool that matches by field name sees the capitalized spellings.
 */
package com.melrorio.mdc_futuretaxiglx.communication.models;

public class SettingModel {
    /**
     * The reference number is a primitive int, so an unset record reads as 0 rather than null.
     */
    private int ReferenceNo;
    private String CompanyID;
    private String CompanyName;
    private String Ver;
    private String dType;
    private String Key;
    private String Value;
    private String Note;
    private String CompanyAbbr;
    private String dCat;

    public int getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(int referenceNo) {
        ReferenceNo = referenceNo;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * The getdType and getdCat names keep the field's lowercase prefix, so tools that derive
     * property names from getters may not map them the way they map the other fields.
     */
    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getCompanyAbbr() {
        return CompanyAbbr;
    }

    public void setCompanyAbbr(String companyAbbr) {
        CompanyAbbr = companyAbbr;
    }

    public String getdCat() {
        return dCat;
    }

    public void setdCat(String dCat) {
        this.dCat = dCat;
    }
}

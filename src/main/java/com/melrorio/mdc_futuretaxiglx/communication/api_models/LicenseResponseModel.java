/*
 * Holds a license reply with header, company and four activation strings, each reached through a
 * getter and setter pair.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class LicenseResponseModel {
    /**
     * Every field starts as an empty string, so a freshly built model returns "" rather than null
     * from each getter until a setter stores something else; a setter given null makes its getter
     * return null.
     */
    private String id = "";
    private String command = "";
    private String reserve = "";
    private String header = "";
    private String companyID = "";
    private String companyName = "";
    /**
     * activation and activationA, B and C are four independent strings; nothing in this class
     * combines or checks them against each other.
     */
    private String activation = "";
    private String activationA = "";
    private String activationB = "";
    private String activationC = "";

    /**
     * Leaves all fields at their empty defaults; this class assigns values only in its setters.
     */
    public LicenseResponseModel(){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getActivationA() {
        return activationA;
    }

    public void setActivationA(String activationA) {
        this.activationA = activationA;
    }

    public String getActivationB() {
        return activationB;
    }

    public void setActivationB(String activationB) {
        this.activationB = activationB;
    }

    public String getActivationC() {
        return activationC;
    }

    public void setActivationC(String activationC) {
        this.activationC = activationC;
    }
}

/*
 * Builds the request body for uploading a driver's image document. All values come in through the
 * constructor, and there are no getters, so the object is only useful to a serializer that reads
 * fields directly.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class PostImageRequestModel {
    /**
     * Built from the enum constant's name, so the body always carries the PostImageDoc command;
     * renaming that constant changes the value sent.
     */
    private final String command = Con_Request_Command.PostImageDoc.toString();
    private String cmpName;
    private String carNo;
    private String driverNo;
    private String driverName;
    private String driverEmail;
    private String driverMobile;
    private String driverPassword;
    private String imageRef;
    private String imageType;
    private String imageData;

    /**
     * Every parameter is a String, so passing arguments in the wrong order still compiles and
     * silently swaps fields; callers must follow this exact order.
     */
    public PostImageRequestModel(String cmpName,
                                 String carNo,
                                 String driverNo,
                                 String driverName,
                                 String driverEmail,
                                 String driverMobile,
                                 String driverPassword,
                                 String imageRef,
                                 String imageType,
                                 String imageData) {
        this.cmpName = cmpName;
        this.carNo = carNo;
        this.driverNo = driverNo;
        this.driverName = driverName;
        this.driverEmail = driverEmail;
        this.driverMobile = driverMobile;
        this.driverPassword = driverPassword;
        this.imageRef = imageRef;
        this.imageType = imageType;
        this.imageData = imageData;
    }
}

/*
 * Carries extra data attached to a job, described by type, mode, header and detail, together with
 * company, device and app version details.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class JobExtraDataRequestModel {
    private String id;
    /**
     * Unlike most request models here the command is not fixed; the caller passes it to the
     * constructor.
     */
    private String command;
    private String dataType;
    private String dataMode;
    private String dataHeader;
    private String dataDetail;
    private String jobID;
    private String companyID;
    private String companyName;
    private String deviceName;
    private String applicationName;
    private String appVersion;
    private String clientVersion;

    /**
     * Stores all thirteen strings unchecked into private fields that have no setters, so an
     * instance cannot change after construction.
     */
    public JobExtraDataRequestModel(String id, String command, String dataType, String dataMode, String dataHeader,
                                    String dataDetail, String jobID, String companyID, String companyName,
                                    String deviceName, String applicationName, String appVersion,
                                    String clientVersion)
    {
        this.id = id;
        this.command = command;
        this.dataType = dataType;
        this.dataMode = dataMode;
        this.dataHeader = dataHeader;
        this.dataDetail = dataDetail;
        this.jobID = jobID;
        this.companyID = companyID;
        this.companyName = companyName;
        this.deviceName = deviceName;
        this.applicationName = applicationName;
        this.appVersion = appVersion;
        this.clientVersion = clientVersion;
    }
}

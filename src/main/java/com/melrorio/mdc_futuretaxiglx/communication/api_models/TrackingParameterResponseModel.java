package com.melrorio.mdc_futuretaxiglx.communication.api_models;

/**
 * Carries tracking settings returned by the server: a status and message, live-tracking switches
 * with their credentials, and separate on/off flags and intervals for two other tracking feeds.
 * Each field has a plain getter and setter, so the object can be filled either by a converter or
 * by hand. The initial values act as fallbacks for any field that nothing ever sets.
 */
public class TrackingParameterResponseModel {
    private String status;
    private String command;
    private String message;
    private String fromJson;
    /**
     * Live tracking starts disabled, so it stays off unless the reply or a setter turns it on.
     */
    private boolean liveTrackingEnabled = false;
    /**
     * The fallback interval of 10 and duration of 60 apply whenever no value overwrites them;
     * their units are set by whichever code reads them.
     */
    private int liveTrackingInterval = 10;
    private int liveTrackingDuration = 60;
    private String liveTrackingUsername;
    private String liveTrackingPassword;
    private boolean startRssTracking;
    /**
     * These int fields have no initializer, so they stay 0 when unset, and the matching start
     * flags stay false.
     */
    private int sendRssTrackingInterval;
    private boolean startCmsTracking;
    private int sendCmsTrackingInterval;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromJson() {
        return fromJson;
    }

    public void setFromJson(String fromJson) {
        this.fromJson = fromJson;
    }

    public boolean isLiveTrackingEnabled() {
        return liveTrackingEnabled;
    }

    public void setLiveTrackingEnabled(boolean liveTrackingEnabled) {
        this.liveTrackingEnabled = liveTrackingEnabled;
    }

    public int getLiveTrackingInterval() {
        return liveTrackingInterval;
    }

    public void setLiveTrackingInterval(int liveTrackingInterval) {
        this.liveTrackingInterval = liveTrackingInterval;
    }

    public int getLiveTrackingDuration() {
        return liveTrackingDuration;
    }

    public void setLiveTrackingDuration(int liveTrackingDuration) {
        this.liveTrackingDuration = liveTrackingDuration;
    }

    public String getLiveTrackingUsername() {
        return liveTrackingUsername;
    }

    public void setLiveTrackingUsername(String liveTrackingUsername) {
        this.liveTrackingUsername = liveTrackingUsername;
    }

    public String getLiveTrackingPassword() {
        return liveTrackingPassword;
    }

    public void setLiveTrackingPassword(String liveTrackingPassword) {
        this.liveTrackingPassword = liveTrackingPassword;
    }

    public boolean isStartRssTracking() {
        return startRssTracking;
    }

    public void setStartRssTracking(boolean startRssTracking) {
        this.startRssTracking = startRssTracking;
    }

    public int getSendRssTrackingInterval() {
        return sendRssTrackingInterval;
    }

    public void setSendRssTrackingInterval(int sendRssTrackingInterval) {
        this.sendRssTrackingInterval = sendRssTrackingInterval;
    }

    public boolean isStartCmsTracking() {
        return startCmsTracking;
    }

    public void setStartCmsTracking(boolean startCmsTracking) {
        this.startCmsTracking = startCmsTracking;
    }

    public int getSendCmsTrackingInterval() {
        return sendCmsTrackingInterval;
    }

    public void setSendCmsTrackingInterval(int sendCmsTrackingInterval) {
        this.sendCmsTrackingInterval = sendCmsTrackingInterval;
    }
}

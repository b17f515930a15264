/*
 * Holds login reply parameters: status, command and message strings, plus settings for three
 * tracking modes, each with an enable flag and an interval, and for live tracking also a duration
 * and credentials. Each field has a getter and setter; the class declares no constructor, so the
 * implicit one leaves the explicit defaults in place.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class LoginParameterResponseModel {
    private String status;
    private String command;
    private String message;
    /**
     * A plain string with no behaviour attached in this class; nothing here parses or fills it.
     */
    private String fromJson;

    /**
     * With no initializer these take Java defaults, so RSS and CMS tracking start off and their
     * intervals start at 0 until setters run.
     */
    private boolean startRssTracking;
    private int sendRssTrackingInterval;

    private boolean startCmsTracking;
    private int sendCmsTrackingInterval;

    /**
     * Live tracking has explicit defaults of disabled, interval 10 and duration 60, so a model
     * whose setters never run for these still reports those numbers.
     */
    private boolean liveTrackingEnabled = false;
    private int liveTrackingInterval = 10;
    private int liveTrackingDuration = 60;
    /**
     * Username and password start null, unlike the numeric live tracking defaults.
     */
    private String liveTrackingUsername;
    private String liveTrackingPassword;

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

    public boolean isLiveTrackingEnabled() {
        return liveTrackingEnabled;
    }

    public void setLiveTrackingEnabled(boolean liveTrackingEnabled) {
        this.liveTrackingEnabled = liveTrackingEnabled;
    }

    public int getLiveTrackingInterval() {
        return liveTrackingInterval;
    }

    /**
     * Accepts any int, including 0 or negative; no range check is made here.
     */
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
}

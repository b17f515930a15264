/*
 * Carries the reply to a settings request: status fields, a reference number, four typed lists
 * (settings, zones, included zones, row zones) and a separate count for each list. All fields are
 * private and reached through plain getters and setters; the empty constructor leaves strings and
 * lists null and counts zero until setters fill them.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.models.InclZoneModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.RowZoneModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.SettingModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.ZoneModel;

import java.util.ArrayList;

public class ClientAppSettingsResponseModel {
    private String command;
    private String status;
    private String message;
    private String referenceNo;
    /**
     * A plain string kept alongside the typed settings list; this class never parses it into that
     * list.
     */
    private String settingsList;
    private ArrayList<SettingModel> settings;
    private ArrayList<ZoneModel> zones;
    private ArrayList<InclZoneModel> inclZones;
    private ArrayList<RowZoneModel> rowZones;
    /**
     * Counts are stored apart from the lists and nothing here derives them from list sizes, so
     * settingsCount can disagree with settings.size() if only one is set; compare both before
     * trusting either.
     */
    private int settingsCount;
    private int zonesCount;
    private int inclZonesCount;
    private int rowZonesCount;

    public ClientAppSettingsResponseModel(){

    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getSettingsList() {
        return settingsList;
    }

    public void setSettingsList(String settingsList) {
        this.settingsList = settingsList;
    }

    /**
     * Returns the stored list reference itself, so adding or removing items through the result
     * changes this model's list.
     */
    public ArrayList<SettingModel> getSettings() {
        return settings;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes show
     * through getSettings.
     */
    public void setSettings(ArrayList<SettingModel> settings) {
        this.settings = settings;
    }

    public ArrayList<ZoneModel> getZones() {
        return zones;
    }

    public void setZones(ArrayList<ZoneModel> zones) {
        this.zones = zones;
    }

    public ArrayList<InclZoneModel> getInclZones() {
        return inclZones;
    }

    public void setInclZones(ArrayList<InclZoneModel> inclZones) {
        this.inclZones = inclZones;
    }

    public ArrayList<RowZoneModel> getRowZones() {
        return rowZones;
    }

    public void setRowZones(ArrayList<RowZoneModel> rowZones) {
        this.rowZones = rowZones;
    }

    public int getSettingsCount() {
        return settingsCount;
    }

    public void setSettingsCount(int settingsCount) {
        this.settingsCount = settingsCount;
    }

    public int getZonesCount() {
        return zonesCount;
    }

    public void setZonesCount(int zonesCount) {
        this.zonesCount = zonesCount;
    }

    public int getInclZonesCount() {
        return inclZonesCount;
    }

    public void setInclZonesCount(int inclZonesCount) {
        this.inclZonesCount = inclZonesCount;
    }

    public int getRowZonesCount() {
        return rowZonesCount;
    }

    public void setRowZonesCount(int rowZonesCount) {
        this.rowZonesCount = rowZonesCount;
    }
}

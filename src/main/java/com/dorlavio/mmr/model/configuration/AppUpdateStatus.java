/*
 * Holds seven text fields describing an app update prompt for a device type and app version. Each
 * field has its own getter and setter, with no checks or conversion. The class carries no Gson
 * annotations, so when Gson maps it (ConfigurationModel holds one under the key appUpdateStatus),
 * the JSON keys are the field names exactly as written. Every field starts as null and stays null
 * unless it is set.
 */
package com.dorlavio.mmr.model.configuration;

public class AppUpdateStatus {
    private String deviceType;
    private String appVersion;
    private String titleMessage;
    private String appUpdateAction;
    private String primaryButtonText;
    private String updateMessage;
    private String secondaryButtonText;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTitleMessage() {
        return titleMessage;
    }

    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    public String getAppUpdateAction() {
        return appUpdateAction;
    }

    public void setAppUpdateAction(String appUpdateAction) {
        this.appUpdateAction = appUpdateAction;
    }

    public String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public void setPrimaryButtonText(String primaryButtonText) {
        this.primaryButtonText = primaryButtonText;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getSecondaryButtonText() {
        return secondaryButtonText;
    }

    public void setSecondaryButtonText(String secondaryButtonText) {
        this.secondaryButtonText = secondaryButtonText;
    }

    /**
     * Joins all seven fields into one line under the label ClassPojo. A field that was never set
     * prints as the text null, for example appVersion = null.
     */
    @Override
    public String toString() {
        return "ClassPojo [deviceType = " + deviceType + ", appVersion = " + appVersion + ", titleMessage = " + titleMessage + ", appUpdateAction = " + appUpdateAction + ", primaryButtonText = " + primaryButtonText + ", updateMessage = " + updateMessage + ", secondaryButtonText = " + secondaryButtonText + "]";
    }
}

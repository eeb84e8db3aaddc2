/*
 * Describes the calling device and app build as a request payload. Every constructor fixes
 * channelId to the same constant and fills some of accessToken, appId, version and versionName.
 */
package com.melrero.app.model.bean;

public class DeviceProperties {
    private String accessToken;
    private String appId;
    private String channelId;
    private String version;
    private String versionName;
    private String deviceParams;

    public DeviceProperties(String accessToken, String appId, String version, String versionName) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.version = version;
        this.versionName = versionName;
        this.channelId = "90005";
    }

    /**
     * The parameter order is version then appId, the reverse of the four-argument form;
     * versionName stays null.
     */
    public DeviceProperties(String accessToken, String version, String appId) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.version = version;

        this.channelId = "90005";
    }

    /**
     * Leaves accessToken and versionName null; in every constructor deviceParams stays null until
     * setDeviceParams runs.
     */
    public DeviceProperties(String version, String appId) {
        this.appId = appId;
        this.version = version;
        this.channelId = "90005";
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDeviceParams() {
        return deviceParams;
    }

    public void setDeviceParams(String deviceParams) {
        this.deviceParams = deviceParams;
    }
}

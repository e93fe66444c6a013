/*
 * Holds the platform-neutral device identifiers and tokens as Strings set one by one. With no
 * getters, the shown code never reads them back, and unset fields stay null.
 */
package com.caltania.dh.common.models;

/** The device part of the meta-info header, common to every platform. */
public class Device {

    /**
     * Private, so AndroidDevice sets it only through setOsType; no value is checked.
     */
    private String osType;
    private String deviceId;
    private String advertisingId;
    private String osVersion;
    private String deviceToken;
    private String instanceIdToken;
    private String instanceId;

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setInstanceIdToken(String instanceIdToken) {
        this.instanceIdToken = instanceIdToken;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}

package com.caltania.dh.common.models;

/** The device part of the meta-info header, common to every platform. */
public class Device {

    private String osType;
    private String deviceId;
    private String advertisingId;
    private String osVersion;
    private String deviceToken;
    private String instanceIdToken;
    private String instanceId;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getInstanceIdToken() {
        return instanceIdToken;
    }

    public void setInstanceIdToken(String instanceIdToken) {
        this.instanceIdToken = instanceIdToken;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}

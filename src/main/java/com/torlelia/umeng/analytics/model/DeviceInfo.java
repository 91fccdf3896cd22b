/*
 * Device block of a payload, set field by field. LogMessage.validate needs the block but checks
 * none of its fields, so any field may still be null or 0.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The device a message is sent from.
 */
public class DeviceInfo implements Serializable {

    private String cpu;
    private String deviceId;
    /**
     * DeviceHelper.getDeviceIdHash yields exactly 32 lowercase hex digits, padded with leading
     * zeros.
     */
    private String deviceIdHash;
    private String macAddress;
    private String model;
    private String os;
    private String osVersion;
    /**
     * The Resolution constructor takes height before width, the reverse of the array
     * DeviceHelper.getResolution returns, so index 1 of that array goes first.
     */
    private Resolution resolution;
    private String board;
    private String brand;
    /**
     * A long that reads 0 when never set.
     */
    private long buildTime;
    private String manufacturer;
    private String buildId;
    private String device;

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdHash(String deviceIdHash) {
        this.deviceIdHash = deviceIdHash;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}

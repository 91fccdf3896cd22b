/*
 * Holds one payload. Activity records and pages build up through the add methods, each creating
 * its list on first use, while the info blocks are set whole. validate must pass before the
 * message is used, and clear drops every reference so the same instance can be filled again. The
 * class is Serializable, so Serializer can write the whole graph at once.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One payload: the buffered records together with the app, device and network info of the send.
 * A list or block that was never set is null.
 */
public class LogMessage implements Serializable {

    /**
     * Public, so these can be replaced without the setters; the isSet and size methods read the
     * fields directly, so a direct assignment shows at once.
     */
    public List<ActivityRecord> activityRecords;
    public ErrorRecord errorRecord;
    private List<PageInfo> pages;
    private AppInfo appInfo;
    private DeviceInfo deviceInfo;
    private NetworkInfo networkInfo;
    private DeviceIdentity deviceIdentity;
    private ErrorInfo errorInfo;
    private CrashInfo crashInfo;
    private String statistics;
    private String tracking;
    private String usage;

    /**
     * Returns the list itself, not a copy, so changes made through it change the message.
     */
    public List<ActivityRecord> getActivityRecords() {
        return activityRecords;
    }

    public void setActivityRecords(List<ActivityRecord> activityRecords) {
        this.activityRecords = activityRecords;
    }

    public boolean isSetActivityRecords() {
        return activityRecords != null;
    }

    /**
     * Returns 0 both when the list was never set and when it is empty; isSetActivityRecords tells
     * the two apart.
     */
    public int getActivityRecordsSize() {
        return activityRecords == null ? 0 : activityRecords.size();
    }

    /**
     * After one call on a fresh message, isSetActivityRecords is true and the size is 1.
     */
    public void addToActivityRecords(ActivityRecord record) {
        if (activityRecords == null) {
            activityRecords = new ArrayList<ActivityRecord>();
        }
        activityRecords.add(record);
    }

    public boolean isSetErrorRecord() {
        return errorRecord != null;
    }

    public void setErrorRecord(ErrorRecord errorRecord) {
        this.errorRecord = errorRecord;
    }

    public List<PageInfo> getPages() {
        return pages;
    }

    /**
     * setPages(null) returns pages to the never-set state, and the next addToPages starts a new
     * list.
     */
    public void setPages(List<PageInfo> pages) {
        this.pages = pages;
    }

    public boolean isSetPages() {
        return pages != null;
    }

    public void addToPages(PageInfo page) {
        if (pages == null) {
            pages = new ArrayList<PageInfo>();
        }
        pages.add(page);
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setDeviceIdentity(DeviceIdentity deviceIdentity) {
        this.deviceIdentity = deviceIdentity;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public CrashInfo getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(CrashInfo crashInfo) {
        this.crashInfo = crashInfo;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * After clear, validate throws until the app, device, network and identity blocks are set
     * again.
     */
    public void clear() {
        activityRecords = null;
        errorRecord = null;
        pages = null;
        appInfo = null;
        deviceInfo = null;
        networkInfo = null;
        deviceIdentity = null;
        errorInfo = null;
        crashInfo = null;
        statistics = null;
        tracking = null;
        usage = null;
    }

    /**
     * The app, device, network and identity blocks are required; error and crash info are not.
     */
    public void validate() {
        // Checks presence only, so an AppInfo with every field null passes. Example: a message
        // with pages but no networkInfo throws IllegalStateException with "Required field missing
        // in LogMessage".
        if (appInfo == null || deviceInfo == null || networkInfo == null || deviceIdentity == null) {
            throw new IllegalStateException("Required field missing in " + getClass().getSimpleName());
        }
    }
}

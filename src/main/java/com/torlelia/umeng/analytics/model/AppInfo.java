/*
 * Identity of the app in one payload, set field by field, with no getters. It is Serializable, so
 * it is written with the LogMessage that holds it, and every field it holds must stay
 * serializable; Platform2, an enum, is.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The app a message is sent for.
 */
public class AppInfo implements Serializable {

    private String appKey;
    private String channel;
    private String wrapperType;
    private String wrapperVersion;
    private String packageName;
    private Platform2 sdkType;
    private String sdkVersion;
    private String version;
    /**
     * An int, while version is text; the two are set separately and nothing here checks that they
     * agree.
     */
    private int versionIndex;
    private int verticalType;

    /**
     * No null check here: LogMessage.validate only checks that the AppInfo block is present, so a
     * null key passes it.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWrapperType(String wrapperType) {
        this.wrapperType = wrapperType;
    }

    public void setWrapperVersion(String wrapperVersion) {
        this.wrapperVersion = wrapperVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkType(Platform2 sdkType) {
        this.sdkType = sdkType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionIndex(int versionIndex) {
        this.versionIndex = versionIndex;
    }

    public void setVerticalType(int verticalType) {
        this.verticalType = verticalType;
    }
}

/*
 * The SDK type an app info block names; Android is its only value.
 */
package com.torlelia.umeng.analytics.model;

public enum Platform2 {
    ANDROID
}

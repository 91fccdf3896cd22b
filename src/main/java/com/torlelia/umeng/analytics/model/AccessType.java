/*
 * Kind of connection a network info block records.
 */
package com.torlelia.umeng.analytics.model;

public enum AccessType {
    ACCESS_TYPE_UNKNOWN, ACCESS_TYPE_2G_3G, ACCESS_TYPE_WIFI
}

/*
 * Builds a new DeviceIdentity on each call with two entries, android_id and serial; nothing is
 * cached.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;
import android.os.Build;

import com.torlelia.umeng.analytics.model.DeviceIdentity;
import com.torlelia.umengcommon.DeviceHelper;

/**
 * Gathers the identifiers the device gives without extra permissions.
 */
public class DeviceIdProvider {

    public static DeviceIdentity collect(Context context) {
        DeviceIdentity identity = new DeviceIdentity();
        // DeviceHelper returns an empty string instead of null, so this entry always holds a
        // string.
        identity.putToIdentities("android_id", DeviceHelper.getDeviceId(context));
        identity.putToIdentities("serial", Build.SERIAL);
        return identity;
    }
}

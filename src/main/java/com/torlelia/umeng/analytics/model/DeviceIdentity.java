/*
 * Map of identifier kind to value, created on the first put; putting the same kind again replaces
 * the earlier value.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's identifiers, each under its kind.
 */
public class DeviceIdentity implements Serializable {

    /**
     * Null until the first put; a HashMap, so kinds keep no order.
     */
    private Map<String, String> identities;

    public void putToIdentities(String kind, String value) {
        if (identities == null) {
            identities = new HashMap<String, String>();
        }
        identities.put(kind, value);
    }
}

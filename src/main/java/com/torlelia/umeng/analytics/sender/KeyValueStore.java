/*
 * Thin wrapper over one named SharedPreferences file. getInstance makes a new wrapper on each
 * call, but Android hands back the same preferences for the same name.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept under keys in the named preferences.
 */
public class KeyValueStore {

    private SharedPreferences preferences;

    private KeyValueStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static KeyValueStore getInstance(Context context, String name) {
        return new KeyValueStore(context, name);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Changes made through the editor take effect only after commit or apply.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}

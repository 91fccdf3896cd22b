package com.torlelia.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps the last built payload, and names the preferences where the state read into a payload
 * (stored error and crash info) is kept.
 */
public class AnalyticsStore {

    /**
     * Public because DataProvider opens the same preferences to keep error and crash info.
     */
    public static final String STATE = "mobclick_agent_state";
    private static final String LOG = "mobclick_agent_log";

    private SharedPreferences logs;
    private SharedPreferences state;

    private AnalyticsStore(Context context) {
        logs = context.getSharedPreferences(LOG, Context.MODE_PRIVATE);
        state = context.getSharedPreferences(STATE, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but Android shares one SharedPreferences per name. All
     * instances see the same data.
     */
    public static AnalyticsStore getInstance(Context context) {
        return new AnalyticsStore(context);
    }

    public void saveLog(byte[] log) {
        // NO_WRAP writes one line, and loadLog decodes with the same flag. A stored payload
        // replaces the previous one.
        logs.edit().putString(LOG, Base64.encodeToString(log, Base64.NO_WRAP)).commit();
    }

    /**
     * Returns null when no payload is stored.
     */
    public byte[] loadLog() {
        String raw = logs.getString(LOG, null);
        return raw == null ? null : Base64.decode(raw, Base64.NO_WRAP);
    }

    public void clearLog() {
        logs.edit().clear().commit();
    }

    /**
     * Removes both the error and the crash info DataProvider keeps.
     */
    public void clearState() {
        state.edit().clear().commit();
    }
}

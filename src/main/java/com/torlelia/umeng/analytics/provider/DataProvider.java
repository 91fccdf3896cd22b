package com.torlelia.umeng.analytics.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlelia.umeng.analytics.AnalyticsStore;
import com.torlelia.umeng.analytics.model.CrashInfo;
import com.torlelia.umeng.analytics.model.ErrorInfo;

/**
 * Keeps one kind of info (error or crash) in the analytics state, for the next payload to read.
 */
public class DataProvider {

    private SharedPreferences state;
    private String kind;

    private DataProvider(Context context, String kind) {
        // Both providers share the state preferences under the keys "error" and "crash". Clearing
        // AnalyticsStore's state removes both.
        this.state = context.getSharedPreferences(AnalyticsStore.STATE, Context.MODE_PRIVATE);
        this.kind = kind;
    }

    public static DataProvider getErrorProvider(Context context) {
        return new DataProvider(context, "error");
    }

    public static DataProvider getCrashProvider(Context context) {
        return new DataProvider(context, "crash");
    }

    /**
     * Commits at once, since a crash may end the process right after.
     */
    public void save(String info) {
        // Replaces any earlier info of the same kind, so only the latest is kept.
        state.edit().putString(kind, info).commit();
    }

    /**
     * Returns null when none is stored.
     */
    public ErrorInfo readErrorInfo() {
        // Reading leaves the info stored.
        String info = state.getString(kind, null);
        if (info == null) {
            return null;
        }
        ErrorInfo error = new ErrorInfo();
        error.setError(info);
        return error;
    }

    /**
     * Returns null when none is stored.
     */
    public CrashInfo readCrashInfo() {
        String info = state.getString(kind, null);
        if (info == null) {
            return null;
        }
        CrashInfo crash = new CrashInfo();
        crash.setStackTrace(info);
        return crash;
    }
}

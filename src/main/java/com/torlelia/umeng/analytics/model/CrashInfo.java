package com.torlelia.umeng.analytics.model;

import java.io.Serializable;

/**
 * The stored crash, its stack trace, read back by the crash provider.
 */
public class CrashInfo implements Serializable {

    /**
     * The text of android.util.Log.getStackTraceString, as DataProvider saves it.
     */
    private String stackTrace;

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }
}

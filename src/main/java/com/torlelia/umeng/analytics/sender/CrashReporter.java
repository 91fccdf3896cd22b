package com.torlelia.umeng.analytics.sender;

/**
 * Told of an uncaught throwable by CrashHandler.
 */
public interface CrashReporter {

    /**
     * May get null: with AnalyticsConfig.CATCH_EXCEPTION off, a crash is reported without its
     * throwable.
     */
    public void onCrash(Throwable ex);
}

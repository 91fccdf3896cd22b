/*
 * Installs itself as the process-wide uncaught exception handler when constructed, remembering the
 * previous handler. Each crash goes to the listener first and is then passed on to that previous
 * handler, so setListener must be called before any crash arrives.
 */
package com.torlelia.umeng.analytics.sender;

import com.torlelia.umeng.analytics.AnalyticsConfig;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReporter listener;

    public CrashHandler() {

        if (Thread.getDefaultUncaughtExceptionHandler() != this) {

            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setListener(CrashReporter listener) {

        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        report(ex);

        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {

            defaultHandler.uncaughtException(thread, ex);
        }

    }

    private void report(Throwable ex) {

        // With catching off, the listener is still told of the crash but receives null instead of
        // the throwable.
        if (AnalyticsConfig.CATCH_EXCEPTION) {

            listener.onCrash(ex);

        } else {

            listener.onCrash(null);
        }
    }
}

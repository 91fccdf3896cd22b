package com.torlelia.umeng.analytics;

import android.content.Context;

import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.provider.DataProvider;
import com.torlelia.umeng.analytics.sender.CrashHandler;
import com.torlelia.umeng.analytics.sender.CrashReporter;
import com.torlelia.umeng.analytics.sender.SenderManager;

/**
 * What an activity calls from its onResume and onPause. Each pause records the activity resumed
 * last and how long it was in front; a crash is kept through the context of the last resume.
 */
public class MobclickAgent {

    private static CrashHandler crashHandler;
    private static Context appContext;
    private static String activityName;
    private static long resumeTime;

    /**
     * The first call also sets the app key and starts keeping crashes for the next payload.
     */
    public static synchronized void onResume(Context context) {
        // Updated on every resume. The crash listener reads it when it runs, so it uses the latest
        // context.
        appContext = context.getApplicationContext();
        // Setup runs only on the first resume.
        if (crashHandler == null) {
            SenderManager.getInstance(appContext).setAppKey(AnalyticsConfig.getAppkey(appContext));
            crashHandler = new CrashHandler();
            crashHandler.setListener(new CrashReporter() {
                @Override
                public void onCrash(Throwable ex) {
                    if (ex != null) {
                        DataProvider.getCrashProvider(appContext).save(android.util.Log.getStackTraceString(ex));
                    }
                }
            });
        }
        activityName = context.getClass().getName();
        resumeTime = System.currentTimeMillis();
    }

    public static synchronized void onPause(Context context) {
        ActivityRecord record = new ActivityRecord();
        // Each pause sends a record of one entry: the activity resumed last and the milliseconds
        // since that resume.
        record.putToActivities(activityName, System.currentTimeMillis() - resumeTime);
        SenderManager.getInstance(context).addActivity(record);
    }
}

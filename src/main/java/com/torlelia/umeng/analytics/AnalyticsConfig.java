package com.torlelia.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Settings of the analytics part. The app key and channel come from the application's meta-data
 * in AndroidManifest.xml.
 */
public class AnalyticsConfig {

    public static String mWrapperType = null;
    public static String mWrapperVersion = null;
    public static int mVerticalType = 0;
    public static String GPU_RENDERER = null;
    public static String GPU_VENDER = null;
    public static int sAge = 0;
    public static Gender sGender = null;
    public static String sId = null;
    public static String sSource = null;
    /**
     * When off, a crash is still reported, but without the throwable.
     */
    public static boolean CATCH_EXCEPTION = true;

    public static String getAppkey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * Gives null when the package isn't found, the manifest has no meta-data, or the name is
     * missing. Bundle.getString also gives null for a value that isn't a string.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Static lookups on an Android context, each recomputed on every call; none caches a result. The
 * Wi-Fi and network lookups check their permission first and fall back to an empty string or
 * "Unknown" instead of throwing. getDeviceIdHash is the only method that declares an exception.
 * Arrays come back in a fixed element order that each method sets.
 */
package com.torlelia.umengcommon;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What Android tells of the app, the device and its connection. Where a permission is missing or
 * a value is not given, a plain fallback is returned.
 */
public class DeviceHelper {

    private static final String UNKNOWN = "Unknown";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? UNKNOWN : info.versionName;
    }

    public static String getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode as decimal text, such as "12"; "Unknown" comes back through the same String,
        // so a caller that parses it as a number must handle that case.
        return info == null ? UNKNOWN : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags of 0 ask only for basic package info, which is enough for the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCpu() {
        return Build.CPU_ABI;
    }

    /**
     * The ANDROID_ID, which needs no permission; an empty string when the device gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The MD5 of the device id, in hex.
     */
    public static String getDeviceIdHash(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(getDeviceId(context).getBytes("UTF-8"));
        // With signum 1, BigInteger reads the digest as unsigned, and %032x pads with zeros, so a
        // digest starting with byte 0x0a prints as "0a…" and keeps all 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static String getMacAddress(Context context) {
        // Without ACCESS_WIFI_STATE, or with no Wi-Fi service or connection info, the result is an
        // empty string.
        if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.getConnectionInfo() != null) {
                return wifi.getConnectionInfo().getMacAddress();
            }
        }
        return "";
    }

    /**
     * Width and height in pixels.
     */
    public static int[] getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, then height.
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * The access mode ("Wi-Fi", "2G/3G" or "Unknown") and, on a mobile network, its subtype name;
     * otherwise an empty subtype.
     */
    public static String[] getNetworkAccessMode(Context context) {
        String[] mode = new String[] { UNKNOWN, "" };
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that exists but is not connected counts as none, leaving "Unknown" and an
            // empty subtype.
            if (info != null && info.isConnected()) {
                // Other types, such as Ethernet, also leave "Unknown".
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    mode[0] = "Wi-Fi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mode[0] = "2G/3G";
                    // The subtype is the mobile technology's name, such as "LTE", even though the
                    // mode still reads "2G/3G".
                    mode[1] = info.getSubtypeName();
                }
            }
        }
        return mode;
    }

    public static String getCarrier(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephony == null ? null : telephony.getNetworkOperatorName();
        // An empty operator name becomes "Unknown", the same as null.
        return carrier == null || carrier.length() == 0 ? UNKNOWN : carrier;
    }

    /**
     * Country and language of the configured locale.
     */
    public static String[] getLocaleInfo(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The country can be empty for a language-only locale: "en" alone gives country "" and
        // language "en".
        return new String[] { locale.getCountry(), locale.getLanguage() };
    }

    /**
     * The offset from UTC in hours.
     */
    public static int getTimeZone(Context context) {
        // Integer division truncates toward zero, so +5.5 hours (19800000 ms) gives 5 and -3.5
        // hours gives -3. getRawOffset leaves out daylight saving, and the context is not used.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    private static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts, so a denied or revoked permission reads false.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

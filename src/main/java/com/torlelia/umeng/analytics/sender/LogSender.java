/*
 * Turns buffered analytics records into stored bytes. flush is reached directly or from shouldSend
 * once more than threshold items are buffered. It calls buildPayload, which takes the buffer from
 * BaseSender, merges in any log already saved in AnalyticsStore, and attaches app, device,
 * network, identity, error and crash details from LogBuilder. The message is then validated and
 * serialized, and flush writes the bytes to the store. LogBuilder caches app and device details
 * for the sender's lifetime but refreshes network details on every build.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torlelia.umeng.analytics.AnalyticsConfig;
import com.torlelia.umeng.analytics.AnalyticsStore;
import com.torlelia.umeng.analytics.Gender;
import com.torlelia.umeng.analytics.model.AccessType;
import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.model.AppInfo;
import com.torlelia.umeng.analytics.model.CrashInfo;
import com.torlelia.umeng.analytics.model.DeviceIdentity;
import com.torlelia.umeng.analytics.model.DeviceInfo;
import com.torlelia.umeng.analytics.model.ErrorInfo;
import com.torlelia.umeng.analytics.model.LogMessage;
import com.torlelia.umeng.analytics.model.NetworkInfo;
import com.torlelia.umeng.analytics.model.PageInfo;
import com.torlelia.umeng.analytics.model.Platform2;
import com.torlelia.umeng.analytics.model.Resolution;
import com.torlelia.umeng.analytics.model.UserProfile;
import com.torlelia.umeng.analytics.provider.DataProvider;
import com.torlelia.umenga.serialization.codec.Deserializer;
import com.torlelia.umenga.serialization.codec.Serializer;
import com.torlelia.umengcommon.DeviceHelper;
import com.torlelia.umengcommon.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogSender extends BaseSender {
    private AnalyticsStore store = null;
    private LogBuilder infoCollector = null;
    /**
     * The buffered count must exceed this value before shouldSend flushes; with 10, the eleventh
     * buffered item triggers it.
     */
    private int threshold = 10;

    public LogSender(Context context) {
        super(context);
        this.store = AnalyticsStore.getInstance(context);
        this.infoCollector = new LogBuilder(context);
    }

    @Override
    public boolean shouldSend(int flag) {
        // Over the threshold it flushes and answers true; otherwise BaseSender answers true
        // without flushing, so the flag has no effect here.
        if (isOverThreshold()) {
            flush();
            return true;
        } else {
            return super.shouldSend(flag);
        }
    }

    public void setThreshold(int t) {
        this.threshold = t;
    }

    @Override
    public void flush() {
        // An empty buffer skips building entirely, so the stored log is neither read nor
        // rewritten.
        if (this.countPending() > 0) {
            try {
                byte[] logs = buildPayload();
                if (logs != null) {
                    store.saveLog(logs);
                }
            } catch (Throwable e) {
                // An OutOfMemoryError clears the stored log and state through reset, so they are
                // dropped rather than loaded again on the next flush; other throwables are only
                // printed.
                if (e instanceof OutOfMemoryError) {
                    reset();
                }
                e.printStackTrace();
            }
        }
    }

    private boolean isOverThreshold() {
        return super.countPending() > threshold;
    }

    protected byte[] buildPayload() {
        byte[] msgByte = null;
        try {
            // The check runs before anything is taken from the buffer, so without an app key the
            // records stay in memory for a later flush.
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(getContext()))) {
                Log.error("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }
            LogMessage logMessage = collectLog();
            if (logMessage != null) {
                // Runs only with logging on and only warns when no activity record carries any
                // activities; the message itself is not changed.
                if (Log.LOG && logMessage.isSetActivityRecords()) {
                    boolean isMissSomeData = false;
                    for (ActivityRecord activity : logMessage.getActivityRecords()) {
                        int count = activity.getActivitiesSize();
                        if (count > 0) {
                            isMissSomeData = true;
                        }
                    }
                    if (!isMissSomeData) {
                        Log.warn("MobclickAgent", "missing Activities or PageViews");
                    }
                }
                // Context sections are attached at build time, after the merge, so each payload
                // describes the device as it is at this flush.
                logMessage.setAppInfo(infoCollector.getAppInfo());
                logMessage.setDeviceInfo(infoCollector.getDeviceInfo());
                logMessage.setNetworkInfo(infoCollector.getNetworkInfo());
                logMessage.setDeviceIdentity(infoCollector.getIdentity());
                logMessage.setErrorInfo(infoCollector.getErrorInfo());
                logMessage.setCrashInfo(infoCollector.getCrashInfo());
                logMessage.validate();

                try {
                    // serializeLog returns null on its own failure, in which case flush saves
                    // nothing, and the records already taken from the buffer are not put back.
                    msgByte = serializeLog(logMessage);
                    Log.debug("MobclickAgent", logMessage.toString());
                } catch (Exception e) {
                    Log.error("MobclickAgent", "Fail to serialize log ...");
                }
            }
        } catch (Exception e) {
            // Any failure while taking, merging or validating, such as validate throwing, clears
            // the stored log so the same data is not merged into the next payload, and returns
            // null so flush saves nothing.
            Log.error("MobclickAgent", "Fail to construct message ...", e);
            AnalyticsStore.getInstance(getContext()).clearLog();
            return null;
        }
        return msgByte;
    }

    private LogMessage collectLog() {
        // The buffer is taken before the stored log is read, so a stored log that is missing or
        // fails to parse still leaves the new records to send on their own.
        LogMessage msg = takeLogs();
        LogMessage stored = null;
        try {
            byte[] raw = loadStored();
            if (raw != null) {
                stored = parseLog(raw);
            }
        } catch (Exception e) {
            // A stored log that cannot be read is skipped.
        }
        if (stored != null) {
            mergeLogs(msg, stored);
        }
        // A message with no error, page items or activity records comes back as null, and
        // buildPayload then produces no bytes.
        return !isEmpty(msg) ? msg : null;
    }

    /**
     * Counts the same items as countPending but across every page; statistics, tracking, usage and
     * context sections do not make a message non-empty, and null counts as empty.
     */
    private boolean isEmpty(LogMessage msg) {
        if (msg != null) {
            int count = 0;
            if (msg.isSetErrorRecord()) {
                count++;
            }
            if (msg.isSetPages()) {
                for (PageInfo p : msg.getPages()) {
                    count += p.getEventsSize();
                    count += p.getSessionEventsSize();
                    count += p.getLogRecordsSize();
                }
            }
            count += msg.getActivityRecordsSize();
            return count == 0;
        } else {
            return true;
        }
    }

    /**
     * Clears both the stored log and the stored state held by AnalyticsStore.
     */
    public void reset() {
        store.clearLog();
        store.clearState();
    }

    public void save(byte[] logByte) {
        store.saveLog(logByte);
    }

    public byte[] loadStored() {
        return store.loadLog();
    }

    /**
     * Folds the stored message into the fresh one. Pages with the same key are
     * combined, activity lists are concatenated, and the stored error record, statistics, tracking
     * and usage, where set, override the fresh ones.
     */
    private void mergeLogs(LogMessage fresh, LogMessage stored) {
        if (stored.isSetPages()) {
            // Stored pages are merged first, so a fresh page with the same key has its lists
            // appended after the stored ones. Pages with different keys stay separate, and the
            // resulting order follows the HashMap, not the input lists.
            HashMap<String, PageInfo> pages = new HashMap<String, PageInfo>();
            mergePages(pages, stored.getPages());
            if (fresh.isSetPages()) {
                mergePages(pages, fresh.getPages());
            }
            fresh.setPages(new ArrayList<PageInfo>(pages.values()));
        }
        if (stored.isSetActivityRecords()) {
            if (fresh.isSetActivityRecords()) {
                // Activity records go the other way round: stored records are appended after the
                // fresh ones.
                fresh.getActivityRecords().addAll(stored.activityRecords);
            } else {
                fresh.setActivityRecords(stored.activityRecords);
            }
        }
        if (stored.isSetErrorRecord()) {
            fresh.setErrorRecord(stored.errorRecord);
        }
        if (stored.getStatistics() != null) {
            fresh.setStatistics(stored.getStatistics());
        }
        if (stored.getTracking() != null) {
            fresh.setTracking(stored.getTracking());
        }
        if (stored.getUsage() != null) {
            fresh.setUsage(stored.getUsage());
        }
    }

    /**
     * The first page seen for a key is kept and mutated, gaining later pages' lists; if it lacks a
     * list it takes the later page's list object itself. For example, stored page K with 2 events
     * and fresh page K with 3 events give one page K with 5 events, stored ones first.
     */
    private void mergePages(HashMap<String, PageInfo> target, List<PageInfo> pages) {
        for (PageInfo page : pages) {
            String key = page.getKey();
            if (!target.containsKey(key)) {
                target.put(key, page);
            } else {
                PageInfo kept = target.get(key);
                if (kept.isSetEvents() && page.isSetEvents()) {
                    kept.getEvents().addAll(page.events);
                } else if (page.isSetEvents()) {
                    kept.setEvents(page.events);
                }
                if (kept.isSetSessionEvents() && page.isSetSessionEvents()) {
                    kept.getSessionEvents().addAll(page.sessionEvents);
                } else if (page.isSetSessionEvents()) {
                    kept.setSessionEvents(page.sessionEvents);
                }
                if (kept.isSetLogRecords() && page.isSetLogRecords()) {
                    kept.getLogRecords().addAll(page.logRecords);
                } else if (page.isSetLogRecords()) {
                    kept.setLogRecords(page.logRecords);
                }
            }
        }
    }

    /**
     * Returns null for null input or when deserializing throws, so a stored log that cannot be
     * read is treated as absent.
     */
    private LogMessage parseLog(byte[] rawData) {
        LogMessage message = null;
        if (rawData == null) {
            return null;
        } else {
            try {
                LogMessage parsed = new LogMessage();
                Deserializer deserializer = new Deserializer();
                deserializer.deserialize(parsed, rawData);
                message = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        }
    }

    /**
     * Returns null when serializing throws; callers treat that as nothing to save.
     */
    private byte[] serializeLog(LogMessage log) {
        byte[] data = null;
        try {
            Serializer serializer = new Serializer();
            data = serializer.serialize(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Supplies the context sections of each payload. App and device info are created once and
     * cached. Network info reuses one object but is refilled on every call, so connectivity and
     * locale stay current. Error, crash and identity are read afresh each time; on failure they
     * come back as null, null and an empty DeviceIdentity.
     */
    private class LogBuilder {
        private AppInfo appInfo;
        private DeviceInfo deviceInfo;
        private NetworkInfo networkInfo;
        private Context context;


        public LogBuilder(Context context) {
            this.context = context;
        }

        public AppInfo getAppInfo() {
            if (appInfo == null) {
                appInfo = new AppInfo();
                fillAppInfo(context);
            }
            return appInfo;
        }

        public DeviceInfo getDeviceInfo() {
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo();
                fillDeviceInfo(context);
            }
            return deviceInfo;
        }

        public NetworkInfo getNetworkInfo() {
            if (networkInfo == null) {
                networkInfo = new NetworkInfo();
            }
            fillNetworkInfo(context);
            return networkInfo;
        }

        public ErrorInfo getErrorInfo() {
            try {
                return DataProvider.getErrorProvider(context).readErrorInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public CrashInfo getCrashInfo() {
            try {
                return DataProvider.getCrashProvider(context).readCrashInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public DeviceIdentity getIdentity() {
            try {
                return DeviceIdProvider.collect(context);
            } catch (Exception e) {
                e.printStackTrace();
                return new DeviceIdentity();
            }
        }

        /**
         * An exception, such as a version code that parseInt cannot read, stops filling at that
         * point and leaves the remaining fields unset, and the partly filled object stays cached.
         */
        private void fillAppInfo(Context context) {
            try {
                appInfo.setAppKey(AnalyticsConfig.getAppkey(context));
                appInfo.setChannel(AnalyticsConfig.getChannel(context));
                if (AnalyticsConfig.mWrapperType != null && AnalyticsConfig.mWrapperVersion != null) {
                    appInfo.setWrapperType(AnalyticsConfig.mWrapperType);
                    appInfo.setWrapperVersion(AnalyticsConfig.mWrapperVersion);
                }
                appInfo.setPackageName(DeviceHelper.getPackageName(context));
                appInfo.setSdkType(Platform2.ANDROID);
                appInfo.setSdkVersion("5.2.2");
                appInfo.setVersion(DeviceHelper.getAppVersionName(context));
                appInfo.setVersionIndex(Integer.parseInt(DeviceHelper.getAppVersionCode(context)));

                // Vertical type 1 replaces the SDK version set above.
                if (AnalyticsConfig.mVerticalType == 1) {
                    appInfo.setVerticalType(AnalyticsConfig.mVerticalType);
                    appInfo.setSdkVersion("5.2.2.1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void fillDeviceInfo(Context context) {
            try {
                deviceInfo.setCpu(DeviceHelper.getCpu());
                deviceInfo.setDeviceId(DeviceHelper.getDeviceId(context));
                deviceInfo.setDeviceIdHash(DeviceHelper.getDeviceIdHash(context));
                deviceInfo.setMacAddress(DeviceHelper.getMacAddress(context));
                deviceInfo.setModel(Build.MODEL);
                deviceInfo.setOs("Android");
                deviceInfo.setOsVersion(Build.VERSION.RELEASE);
                int[] r = DeviceHelper.getResolution(context);
                if (r != null) {
                    // The two resolution values are passed to Resolution in swapped order, index 1
                    // before index 0.
                    deviceInfo.setResolution(new Resolution(r[1], r[0]));
                }
                if (AnalyticsConfig.GPU_RENDERER != null && AnalyticsConfig.GPU_VENDER != null) {
                }
                deviceInfo.setBoard(Build.BOARD);
                deviceInfo.setBrand(Build.BRAND);
                deviceInfo.setBuildTime(Build.TIME);
                deviceInfo.setManufacturer(Build.MANUFACTURER);
                deviceInfo.setBuildId(Build.ID);
                deviceInfo.setDevice(Build.DEVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void fillNetworkInfo(Context context) {
            try {
                String[] r = DeviceHelper.getNetworkAccessMode(context);
                // Only the two exact strings map to known access types and anything else becomes
                // unknown; an empty subtype string leaves the subtype unset.
                if ("Wi-Fi".equals(r[0])) {
                    networkInfo.setAccessType(AccessType.ACCESS_TYPE_WIFI);
                } else if ("2G/3G".equals(r[0])) {
                    networkInfo.setAccessType(AccessType.ACCESS_TYPE_2G_3G);
                }else {
                    networkInfo.setAccessType(AccessType.ACCESS_TYPE_UNKNOWN);
                }
                if (!"".equals(r[1])) {
                    networkInfo.setAccessSubtype(r[1]);
                }
                networkInfo.setCarrier(DeviceHelper.getCarrier(context));
                r = DeviceHelper.getLocaleInfo(context);
                networkInfo.setCountry(r[0]);
                networkInfo.setLanguage(r[1]);
                networkInfo.setTimeZone(DeviceHelper.getTimeZone(context));
                // A user profile is attached only if at least one user field is configured; with
                // age 0 and the other three null, none is set.
                if (AnalyticsConfig.sAge != 0 || AnalyticsConfig.sGender != null || AnalyticsConfig.sId != null || AnalyticsConfig.sSource != null) {
                    UserProfile userprofile = new UserProfile();
                    userprofile.setAge(AnalyticsConfig.sAge);
                    userprofile.setGender(Gender.transGender(AnalyticsConfig.sGender));
                    userprofile.setId(AnalyticsConfig.sId);
                    userprofile.setSource(AnalyticsConfig.sSource);
                    networkInfo.setUserProfile(userprofile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

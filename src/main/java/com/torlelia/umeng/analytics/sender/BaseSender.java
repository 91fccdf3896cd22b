/*
 * Buffers analytics records in memory until a subclass packages them. Events, session events and
 * page log records go into the current PageInfo, while activity records and the single error
 * record go straight into the outer LogMessage. takeLogs hands the whole buffer to the caller and
 * starts fresh objects, stamping the app key on the page first, so records added afterwards land
 * in the next batch. The mutating methods are synchronized on the instance, so an addition cannot
 * interleave with a hand-off.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;

import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.model.ErrorRecord;
import com.torlelia.umeng.analytics.model.EventRecord;
import com.torlelia.umeng.analytics.model.LogMessage;
import com.torlelia.umeng.analytics.model.LogRecord;
import com.torlelia.umeng.analytics.model.PageInfo;

public abstract class BaseSender implements Sender {

    /**
     * Bit values passed to shouldSend by SenderManager; the base implementation ignores them.
     */
    public static final int FLAG_EVENT = 1;
    public static final int FLAG_PAGE = 1 << 1;
    public static final int FLAG_ERROR = 1 << 2;

    private LogMessage pendingLogs = new LogMessage();
    private PageInfo pendingPage = new PageInfo();
    private String appKey = null;
    private Context context;

    public BaseSender(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public boolean shouldSend(int flag) {
        return true;
    }

    /**
     * Size used for the flush threshold: each event, session event, activity record and page log
     * record counts one, and a set error record adds one more, so 3 events plus an error gives 4.
     */
    public int countPending() {
        int count = 0;
        count += pendingPage.getSessionEventsSize();
        count += pendingPage.getEventsSize();
        count += pendingLogs.getActivityRecordsSize();
        count += pendingPage.getLogRecordsSize();
        if (pendingLogs.isSetErrorRecord()) {
            count++;
        }
        return count;
    }

    public synchronized LogMessage takeLogs() {
        String appKey = this.appKey;
        // The stored app key is applied only when the page has none yet, so a key already on the
        // page wins over the one given to setAppKey.
        if (!pendingPage.isSetKey() && appKey != null) {
            pendingPage.setKey(appKey);
        }
        // A page without a key, or with a key but no events, sessions or log records, is not
        // attached and stays current, keeping its records for a later call.
        if (pendingPage.isSetKey() && (pendingPage.isSetEvents() || pendingPage.isSetSessionEvents() || pendingPage.isSetLogRecords())) {
            pendingLogs.addToPages(pendingPage);
            pendingPage = new PageInfo();
        }
        // The caller owns the returned message from here on; later additions go to the new objects
        // only.
        LogMessage ret = pendingLogs;
        pendingLogs = new LogMessage();
        return ret;
    }

    public synchronized void clear() {
        pendingLogs.clear();
        pendingPage.clear();
    }

    public synchronized boolean hasPending() {
        return pendingLogs.isSetErrorRecord();
    }

    @Override
    public synchronized void addEvent(final EventRecord event) {
        pendingPage.addToEvents(event);
    }

    @Override
    public synchronized void addPage(LogRecord page) {
        pendingPage.addToLogRecords(page);
    }

    @Override
    public synchronized void addActivity(ActivityRecord activity) {
        pendingLogs.addToActivityRecords(activity);
    }

    public synchronized void addError(ErrorRecord err) {
        pendingLogs.setErrorRecord(err);
    }

    @Override
    public synchronized void setAppKey(final String appKey) {
        this.appKey = appKey;
    }

    @Override
    public synchronized void addSession(EventRecord session) {
        pendingPage.addToSessionEvents(session);
    }
}

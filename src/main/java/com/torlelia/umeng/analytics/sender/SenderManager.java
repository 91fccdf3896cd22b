/*
 * Process-wide front for the analytics sender. getInstance creates the single instance from the
 * application context, and each record call forwards to the current delegate, a LogSender unless
 * setDelegate replaces it. Adding sessions, events and activities then schedules shouldSend
 * through TaskRunner, so any threshold flush runs as a task. Pages and app keys are only
 * forwarded.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;

import com.torlelia.umeng.analytics.Task;
import com.torlelia.umeng.analytics.TaskRunner;
import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.model.EventRecord;
import com.torlelia.umeng.analytics.model.LogRecord;

public final class SenderManager {

    /**
     * Volatile so that a delegate set by setDelegate is seen by tasks running on other threads.
     */
    private volatile Sender delegate;

    private Context appContext;

    private static SenderManager instance;

    private SenderManager(Context context) {
        appContext = context.getApplicationContext();
        delegate = new LogSender(appContext);
    }

    /**
     * Returns null until first called with a non-null context; contexts passed on later calls are
     * ignored.
     */
    public synchronized static SenderManager getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SenderManager(context);
        }
        return instance;
    }

    public void setDelegate(Sender delegate) {
        this.delegate = delegate;
    }

    public Sender getDelegate() {
        return this.delegate;
    }

    public void addSession(final EventRecord session) {
        if (session != null) {
            delegate.addSession(session);
        }
        // The send check is scheduled even when the session was null.
        sendWithFlag(BaseSender.FLAG_EVENT);
    }

    public void addEvent(final EventRecord event) {
        if (event != null) {
            delegate.addEvent(event);
        }
        sendWithFlag(BaseSender.FLAG_EVENT);
    }

    public void addPage(final LogRecord page) {
        if (page != null) {
            delegate.addPage(page);
        }
    }

    public void addActivity(final ActivityRecord activity) {
        if (activity != null) {
            delegate.addActivity(activity);
        }
        sendWithFlag(BaseSender.FLAG_ERROR);
    }

    public void setAppKey(final String appKey) {
        if (appKey != null) {
            delegate.setAppKey(appKey);
        }
    }

    public void sendWithFlag(final int flag) {
        TaskRunner.execute(new Task() {
            @Override
            public void run() {
                delegate.shouldSend(flag);
            }
        });
    }

    public void flush() {
        TaskRunner.execute(new Task() {
            @Override
            public void run() {
                delegate.flush();
            }
        });
    }
}

/*
 * Contract the manager drives: the add calls buffer records, shouldSend lets an implementation
 * decide whether to flush, and flush writes out what is buffered.
 */
package com.torlelia.umeng.analytics.sender;

import com.torlelia.umeng.analytics.model.ActivityRecord;
import com.torlelia.umeng.analytics.model.EventRecord;
import com.torlelia.umeng.analytics.model.LogRecord;

public interface Sender {

    public void flush();

    public void setAppKey(final String appKey);

    public void addPage(LogRecord page);

    public void addSession(EventRecord session);

    public boolean shouldSend(int flag);

    public void addActivity(ActivityRecord activity);

    public void addEvent(EventRecord event);
}

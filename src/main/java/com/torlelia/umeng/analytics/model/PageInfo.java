/*
 * Groups records under one key. Events and session events share the EventRecord type and differ
 * only by the list they go into, while page records go to a third list. Each list is created on
 * its first add, and clear returns the page to the never-set state so it can be reused.
 */
package com.torlelia.umeng.analytics.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The events, session events and page records sent under one key. A list never set is null.
 */
public class PageInfo implements Serializable {

    /**
     * Public, like the message's record fields; the isSet and size methods read them directly, so
     * a list assigned here is counted at once.
     */
    public List<EventRecord> events;
    public List<EventRecord> sessionEvents;
    public List<LogRecord> logRecords;
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * No method here requires a key, so a page can be built and filled with the key still null.
     */
    public boolean isSetKey() {
        return key != null;
    }

    public List<EventRecord> getEvents() {
        return events;
    }

    public void setEvents(List<EventRecord> events) {
        this.events = events;
    }

    public boolean isSetEvents() {
        return events != null;
    }

    /**
     * Returns 0 for both a list never set and an empty one; isSetEvents tells them apart.
     */
    public int getEventsSize() {
        return events == null ? 0 : events.size();
    }

    public void addToEvents(EventRecord event) {
        if (events == null) {
            events = new ArrayList<EventRecord>();
        }
        events.add(event);
    }

    public List<EventRecord> getSessionEvents() {
        return sessionEvents;
    }

    public void setSessionEvents(List<EventRecord> sessionEvents) {
        this.sessionEvents = sessionEvents;
    }

    public boolean isSetSessionEvents() {
        return sessionEvents != null;
    }

    public int getSessionEventsSize() {
        return sessionEvents == null ? 0 : sessionEvents.size();
    }

    /**
     * Session events are typed EventRecord too, so the type system does not catch a record put in
     * the wrong list.
     */
    public void addToSessionEvents(EventRecord session) {
        if (sessionEvents == null) {
            sessionEvents = new ArrayList<EventRecord>();
        }
        sessionEvents.add(session);
    }

    public List<LogRecord> getLogRecords() {
        return logRecords;
    }

    public void setLogRecords(List<LogRecord> logRecords) {
        this.logRecords = logRecords;
    }

    public boolean isSetLogRecords() {
        return logRecords != null;
    }

    public int getLogRecordsSize() {
        return logRecords == null ? 0 : logRecords.size();
    }

    public void addToLogRecords(LogRecord record) {
        if (logRecords == null) {
            logRecords = new ArrayList<LogRecord>();
        }
        logRecords.add(record);
    }

    public void clear() {
        events = null;
        sessionEvents = null;
        logRecords = null;
        key = null;
    }
}

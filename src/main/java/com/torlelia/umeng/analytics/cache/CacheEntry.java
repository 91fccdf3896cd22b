package com.torlelia.umeng.analytics.cache;

/**
 * One cached entry of an event: its label and when it was made.
 */
public class CacheEntry {

    private String label;
    private long timestamp;

    /**
     * The timestamp is kept as given. JsonUtil writes it as a long.
     */
    public CacheEntry(String label, long timestamp) {
        this.label = label;
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

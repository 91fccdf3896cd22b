package com.torlelia.umeng.analytics.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activities shown, each name with how long, in milliseconds, it was in front.
 */
public class ActivityRecord implements Serializable {

    /**
     * Null until the first put.
     */
    private Map<String, Long> activities;

    public Map<String, Long> getActivities() {
        return activities;
    }

    public int getActivitiesSize() {
        return activities == null ? 0 : activities.size();
    }

    public void putToActivities(String name, long duration) {
        if (activities == null) {
            // Keeps insertion order. A name put again keeps its first place but takes the new
            // duration.
            activities = new LinkedHashMap<String, Long>();
        }
        activities.put(name, duration);
    }
}

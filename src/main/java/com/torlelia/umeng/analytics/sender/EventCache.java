/*
 * Keeps a stack of CacheEntry values per event id in memory, optionally mirrored as JSON to a
 * KeyValueStore keyed by the event id. When enabled, push and pop first load the id's list from
 * the store if the map lacks it, change it, then write it back, so the lists survive a restart.
 * When disabled, only the in-memory map is used.
 */
package com.torlelia.umeng.analytics.sender;

import android.content.Context;

import com.torlelia.umeng.analytics.cache.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventCache {

    private final String snapshotKey = "umeng_event_snapshot";
    private KeyValueStore store;

    private boolean enabled = false;

    private Map<String, ArrayList<CacheEntry>> cache = new HashMap<String, ArrayList<CacheEntry>>();

    public EventCache(Context context) {
        store = KeyValueStore.getInstance(context, snapshotKey);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Counts in-memory entries only and never reads the store, so before any push or pop for an id
     * it returns 0 even if stored entries exist.
     */
    public int count(String eventId) {
        if (cache.containsKey(eventId)) {
            return cache.get(eventId).size();
        } else {
            return 0;
        }
    }

    public void push(String eventId, CacheEntry cacheEntry) {
        if (enabled)
            load(eventId);
        if (cache.containsKey(eventId)) {
            ArrayList<CacheEntry> list = cache.get(eventId);
            list.add(cacheEntry);
        } else {
            ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
            list.add(cacheEntry);
            cache.put(eventId, list);
        }
        if (enabled)
            persist(eventId);
    }

    public CacheEntry pop(String eventId) {
        if (enabled)
            load(eventId);
        CacheEntry ce = null;
        if (cache.containsKey(eventId)) {
            ArrayList<CacheEntry> list = cache.get(eventId);
            // Entries come off the end, so pop returns the most recently pushed entry first; an
            // empty or unknown list yields null.
            ce = list.size() > 0 ? list.remove(list.size() - 1) : null;
        }
        if (enabled)
            persist(eventId);
        return ce;
    }

    private void persist(String eventId) {
        String raw = null;
        if (cache.containsKey(eventId)) {
            ArrayList<CacheEntry> list = cache.get(eventId);
            // Only the newest four entries are kept.
            while (list.size() > 4) {
                list.remove(0);
            }
            raw = JsonUtil.serialize(list);
        }
        // An id with no list leaves raw null, and that null is what gets written for the key.
        store.edit().putString(eventId, raw).commit();
    }

    @SuppressWarnings("unchecked")
    private boolean load(String eventId) {
        // A list already in memory wins over the store, so each id is read from the store only
        // until one read succeeds; a failed parse leaves the map empty and is retried next time.
        if (cache.containsKey(eventId)) {
            return true;
        } else {
            String raw = store.getString(eventId, null);
            if (raw != null) {
                ArrayList<CacheEntry> list = (ArrayList<CacheEntry>) JsonUtil.deserialize(raw);
                if (list != null) {
                    cache.put(eventId, list);
                    return true;
                }
            }
        }
        return false;
    }
}

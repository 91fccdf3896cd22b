/*
 * Converts cache entry lists to a JSON array of label and timestamp objects, and back. Both
 * directions catch JSONException, print it and return null, so null means failure.
 */
package com.torlelia.umeng.analytics.sender;

import com.torlelia.umeng.analytics.cache.CacheEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache entry lists to and from JSON text.
 */
public class JsonUtil {

    /**
     * Returns null when the list cannot be written.
     */
    public static String serialize(List<CacheEntry> list) {
        try {
            JSONArray array = new JSONArray();
            // A null list throws a NullPointerException here, which the catch does not handle.
            for (CacheEntry entry : list) {
                // An entry ("tap", 1000) becomes {"label":"tap","timestamp":1000}. In org.json,
                // put with a null value removes the key, so a null label is left out and reads
                // back as null.
                array.put(new JSONObject().put("label", entry.getLabel()).put("timestamp", entry.getTimestamp()));
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the text is not such a list.
     */
    public static ArrayList<CacheEntry> deserialize(String raw) {
        try {
            JSONArray array = new JSONArray(raw);
            ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // getLong throws when a timestamp is missing, so one bad entry makes the whole
                // result null.
                list.add(new CacheEntry(entry.optString("label", null), entry.getLong("timestamp")));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

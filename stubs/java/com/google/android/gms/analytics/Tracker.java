// Stand-in for Google Analytics' Tracker: keeps the fields set on it and logs each hit sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String propertyId) {
        fields.put("&tid", propertyId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /** A null value takes the field out of later hits. */
    public void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i("GA", "hit " + hit);
    }
}

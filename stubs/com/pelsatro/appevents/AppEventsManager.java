// Stand-in for the analytics module (README: stand-ins). It sends nothing: it keeps and logs
// each event it is given.
package com.pelsatro.appevents;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppEventsManager {
    private static final AppEventsManager instance = new AppEventsManager();

    private final List<String> events = new ArrayList<>();

    public static AppEventsManager getInstance() {
        return instance;
    }

    public void trackEvent(String eventName, String eventId, Map<String, String> params) {
        keep("track " + eventName + " id=" + eventId + " params=" + params);
    }

    public void sendAppEventsEvent(String eventName, String eventToken, Map<String, String> params, String revenue, String currency) {
        keep("appEvent " + eventName + " token=" + eventToken + " params=" + params
                + " revenue=" + revenue + " currency=" + currency);
    }

    /**
     * The events so far, oldest first.
     */
    public List<String> getEvents() {
        return events;
    }

    private void keep(String event) {
        events.add(event);
        Log.i("AppEvents", event);
    }
}

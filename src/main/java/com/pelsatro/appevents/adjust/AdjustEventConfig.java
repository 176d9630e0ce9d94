package com.pelsatro.appevents.adjust;

import java.util.HashMap;
import java.util.Map;

/**
 * The attribution events the SDK reports, by name, with their event tokens.
 */
public class AdjustEventConfig {

    /**
     * N-days login events: the day counts after the first join that are reported.
     */
    public static final Map<String, String> adjust_events_tokens = new HashMap<>();

    static {
        adjust_events_tokens.put(buildNDaysLoginEventName(1), "d1lgn0");
        adjust_events_tokens.put(buildNDaysLoginEventName(3), "d3lgn0");
        adjust_events_tokens.put(buildNDaysLoginEventName(7), "d7lgn0");
    }

    public static String buildNDaysLoginEventName(int days) {
        return "login_day_" + days;
    }

    public static String getEventToken(String eventName) {
        return adjust_events_tokens.get(eventName);
    }
}

package com.pelsatro.core.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The SDK's modules talk through the default EventBus.
 */
public class EventHelper {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}

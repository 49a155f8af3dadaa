/*
 * Static wrappers over the default greenrobot EventBus. register checks isRegistered first, so
 * calling it twice for one subscriber is harmless, while unregister and post pass straight
 * through.
 */
package com.lanrerix.common.v1.eventbus;

import org.greenrobot.eventbus.EventBus;

public final class EventBusUtils {

    private EventBusUtils() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Event<?> event) {
        EventBus.getDefault().post(event);
    }
}

/*
 * An int code and a payload of any type, both fixed at construction and posted through
 * EventBusUtils; the create factories differ only in leaving data null when no payload is given.
 */
package com.lanrerix.common.v1.eventbus;

/**
 * One message on the app's event bus: a code and an optional payload.
 */
public class Event<T> {
    private final int code;
    private final T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public static <T> Event<T> create(int code) {
        return new Event<>(code, null);
    }

    public static <T> Event<T> create(int code, T data) {
        return new Event<>(code, data);
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

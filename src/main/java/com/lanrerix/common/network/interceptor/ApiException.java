/*
 * An unchecked exception carrying the server's failure message, so it can pass through stream
 * operators without being declared.
 */
package com.lanrerix.common.network.interceptor;

/**
 * A server answer whose code is not a success; the message is the server's.
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}

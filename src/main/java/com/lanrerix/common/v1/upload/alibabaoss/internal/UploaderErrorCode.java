/*
 * Holds a single error code constant whose value matches its camel-case name.
 */
package com.lanrerix.common.v1.upload.alibabaoss.internal;

public class UploaderErrorCode {
    //客户端异常
    public static final String CLIENT_EXCEPTION = "ClientException";
}

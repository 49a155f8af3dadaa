/*
 * Three-valued retry decision; the constants carry no fields or methods of their own.
 */
package com.lanrerix.common.v1.upload.alibabaoss.internal;

/**
 * 是否可重试:
 * ShouldNotRetry表示不应该重试。
 * ShouldRetry表示能重试。
 * ShouldGetSTS表示需要重新获取sts。
 */
public enum OSSUploadRetryType {
    ShouldNotRetry,
    ShouldRetry,
    ShouldGetSTS
}

/*
 * Wraps a ResponseBody so that reading its content reports download progress. Length and media
 * type are passed straight through from the wrapped body. source() builds one buffered stream over
 * a ForwardingSource, which counts the bytes of each read and calls the listener after every read.
 */
package com.lanrerix.common.network.auxiliary

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.IOException

/**
 * @description Response body that reports file download progress
 */

class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val progressListener: ProgressListener
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null
    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        // Built once and cached, so repeated calls return the same stream and the byte count never
        // restarts.
        if (bufferedSource == null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A result of -1 means end of stream and adds nothing. For example, reads of 8192
                // and 1808 bytes, then -1, report 8192, 10000, and 10000 with done true.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0L
                progressListener.onProgress(
                    totalBytesRead,
                    responseBody.contentLength(),
                    bytesRead == -1L
                )
                return bytesRead
            }
        }
    }

}

/*
 * Callback that receives the bytes read so far, the expected total and whether the stream ended.
 */
package com.lanrerix.common.network.auxiliary

/**
 * @description Progress listener
 */

interface ProgressListener {
    fun onProgress(progress: Long, total: Long, done: Boolean)
}

/*
 * Implements the Agora RTM ResultCallback with empty success and failure handlers, for calls whose
 * outcome is ignored.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback

/**
 * 空 rtm 回调
 *
 */
class EmptyResultCallback internal constructor() : ResultCallback<Void> {
    override fun onSuccess(result: Void?) {
    }

    override fun onFailure(errorInfo: ErrorInfo?) {
    }
}

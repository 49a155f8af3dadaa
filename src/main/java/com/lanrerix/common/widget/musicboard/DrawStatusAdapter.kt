/*
 * Moshi adapter that converts DrawStatus to and from its status string.
 */
package com.lanrerix.common.widget.musicboard

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class DrawStatusAdapter {

    @FromJson
    fun fromJson(drawStatus: String): DrawStatus? {
        return if (drawStatus == DrawStatus.BEGAN.status) {
            DrawStatus.BEGAN
        } else if (drawStatus == DrawStatus.MOVE.status) {
            DrawStatus.MOVE
        } else if (drawStatus == DrawStatus.END.status) {
            DrawStatus.END
        } else {
            // Any unrecognised string decodes as END, so this method never returns null.
            DrawStatus.END
        }
    }

    @ToJson
    fun toJson(drawStatus: DrawStatus): String {
        return drawStatus.status
    }
}

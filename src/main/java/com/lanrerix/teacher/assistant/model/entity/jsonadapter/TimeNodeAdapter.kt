/*
 * Moshi adapter for OpenTimeFrameEntity.Data that adds one to day_in_week and course_code on write
 * and subtracts one on read.
 */
package com.lanrerix.teacher.assistant.model.entity.jsonadapter

import com.lanrerix.teacher.assistant.model.entity.OpenTimeFrameEntity

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class TimeNodeAdapter {

    @ToJson
    fun toJson(node: OpenTimeFrameEntity.Data): OpenTimeFrameEntity.Data? {
        // Changes a copy so the passed node keeps its values; a day_in_week of 0 is written as 1.
        return node.copy().apply {
            this.day_in_week += 1
            this.course_code += 1
        }
    }

    @FromJson
    fun fromJson(node: OpenTimeFrameEntity.Data): OpenTimeFrameEntity.Data? {
        // Undoes toJson in place, turning a JSON course_code of 3 into 2.
        node.apply {
            day_in_week -= 1
            course_code -= 1
        }
        return node
    }

}

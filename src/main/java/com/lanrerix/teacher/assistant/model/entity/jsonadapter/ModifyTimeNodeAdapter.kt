/*
 * Moshi adapter for ModifyTimeEntity that adds one to dayInWeek and courseCode when writing JSON
 * and subtracts one when reading, so the app holds values one lower than the JSON.
 */
package com.lanrerix.teacher.assistant.model.entity.jsonadapter

import com.lanrerix.teacher.assistant.model.entity.ModifyTimeEntity

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ModifyTimeNodeAdapter {

    @ToJson
    fun toJson(node: ModifyTimeEntity): ModifyTimeEntity? {
        // Shifts a copy so the caller's object keeps its values.
        return node.copy().apply {
            dayInWeek += 1
            courseCode += 1
        }
    }

    @FromJson
    fun fromJson(node: ModifyTimeEntity): ModifyTimeEntity? {
        // Changes the freshly decoded object in place; a JSON dayInWeek of 1 becomes 0.
        node.apply {
            dayInWeek -= 1
            courseCode -= 1
        }
        return node
    }

}

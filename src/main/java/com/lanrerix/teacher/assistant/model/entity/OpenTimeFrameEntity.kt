/*
 * Describes a response that Moshi decodes with generated adapters: a status code, a success flag,
 * a message and time-slot records grouped as a list of lists.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OpenTimeFrameEntity(

	val code: Int,

	val data: List<List<Data>>,

	val isSuccess: Boolean,

	val msg: String
) {
	/**
	 * One time slot. JSON without parentId or selected decodes them to 0 and false through the
	 * defaults, and the var fields can be changed after decoding.
	 */
	@JsonClass(generateAdapter = true)
	data class Data(

		val assistant_teacher_id: Int,

		var course_code: Int,

		var course_token_time: Int,

		val course_type: Int,

		var day_in_week: Int,

		val id: Int,

		var start_time: String,

		var parentId: Int = 0,

		var selected: Boolean = false
	)
}

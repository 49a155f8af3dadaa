/*
 * Only WaitCourse carries data; the outer classes just give it a namespace. WaitCourse is a
 * Parcelable that is written field by field and rebuilt through its constructor in the same order,
 * so it can be put into an Intent extra.
 */
package com.lanrerix.teacher.assistant.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The assistant's courses of the day; a WaitCourse is the course a lesson screen is opened for
 * (extra "courseSchedule").
 */
class StudentToDayCourseList {
    class Data {
        class WaitCourse(
            val id: Int = 0,
            val course_length: Int? = null,
            val course_type: Int = 0,
            val start_time: String? = null,
            val period_time: String? = null,
            val student_img: String? = null,
            val student_name: String? = null,
            val student_sex: String? = null,
            val student_age: String? = null,
            @JvmField val student_id: String? = null
        ) : Parcelable {
            fun getStudent_id() = student_id

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                // writeValue keeps a null course_length as null, while the non-null Int fields use
                // writeInt.
                dest.writeValue(course_length)
                dest.writeInt(course_type)
                // Writes seven strings in constructor order, and createFromParcel reads them back
                // in the same order, so a new field must go at the same place in both.
                listOf(start_time, period_time, student_img, student_name, student_sex, student_age, student_id)
                    .forEach { dest.writeString(it) }
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<WaitCourse> {
                    override fun createFromParcel(source: Parcel) = WaitCourse(source.readInt(),
                        source.readValue(Int::class.java.classLoader) as Int?, source.readInt(), source.readString(),
                        source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString())

                    override fun newArray(size: Int) = arrayOfNulls<WaitCourse>(size)
                }
            }
        }
    }
}

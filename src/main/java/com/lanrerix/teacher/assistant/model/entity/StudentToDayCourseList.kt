package com.lanrerix.teacher.assistant.model.entity

import android.os.Parcel
import android.os.Parcelable

/** The assistant's courses of today; a WaitCourse is what the lesson screens are started with. */
class StudentToDayCourseList {
    class Data {
        class WaitCourse(
            val id: Int,
            val course_length: Int,
            val course_type: Int,
            val start_time: String?,
            val period_time: String?,
            val student_img: String?,
            val student_name: String?,
            val student_sex: String?,
            val student_age: String?
        ) : Parcelable {
            constructor(p: Parcel) : this(p.readInt(), p.readInt(), p.readInt(), p.readString(), p.readString(),
                    p.readString(), p.readString(), p.readString(), p.readString())

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(course_length)
                dest.writeInt(course_type)
                dest.writeString(start_time)
                dest.writeString(period_time)
                dest.writeString(student_img)
                dest.writeString(student_name)
                dest.writeString(student_sex)
                dest.writeString(student_age)
            }

            override fun describeContents() = 0

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<WaitCourse> {
                    override fun createFromParcel(source: Parcel) = WaitCourse(source)
                    override fun newArray(size: Int) = arrayOfNulls<WaitCourse>(size)
                }
            }
        }
    }
}

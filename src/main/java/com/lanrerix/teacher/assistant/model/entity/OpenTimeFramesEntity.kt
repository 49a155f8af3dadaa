package com.lanrerix.teacher.assistant.model.entity

/** The answer of TeacherCourseApi assistantTeacherSelectedCoursePlanList; no screen calls it, so nothing of it is read. */
class OpenTimeFramesEntity

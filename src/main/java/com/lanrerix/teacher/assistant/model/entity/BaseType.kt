package com.lanrerix.teacher.assistant.model.entity

/** The answer of TeacherCourseApi assistantTeacherCameraPermissionSubmit; no screen calls it, so nothing of it is read. */
class BaseType

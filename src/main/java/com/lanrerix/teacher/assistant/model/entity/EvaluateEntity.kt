package com.lanrerix.teacher.assistant.model.entity

/** The answer of TeacherCourseApi getPendingEvaluation/getHasEvaluation (V1.5.0); no screen calls it, so nothing of it is read. */
class EvaluateEntity

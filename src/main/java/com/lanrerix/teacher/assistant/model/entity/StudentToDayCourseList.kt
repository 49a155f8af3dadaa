package com.lanrerix.teacher.assistant.model.entity

class StudentToDayCourseList // placeholder until issue 6 lands

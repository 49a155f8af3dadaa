package com.lanrerix.teacher.assistant.model.entity

class CourseScheduleDetailEntity // placeholder until issue 6 lands

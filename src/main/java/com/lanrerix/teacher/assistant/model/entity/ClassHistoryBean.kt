package com.lanrerix.teacher.assistant.model.entity

class ClassHistoryBean // placeholder until issue 9 lands

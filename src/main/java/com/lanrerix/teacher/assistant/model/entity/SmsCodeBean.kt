package com.lanrerix.teacher.assistant.model.entity

class SmsCodeBean // placeholder until issue 4 lands

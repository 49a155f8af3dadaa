package com.lanrerix.teacher.assistant.model.entity

class SendUserMessageseEntity // placeholder until issue 4 lands

package com.lanrerix.teacher.assistant.model.entity

class OpenTimeFramesEntity // placeholder until issue 10 lands

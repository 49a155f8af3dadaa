package com.lanrerix.teacher.assistant.model.entity

class BaseBean // placeholder until issue 6 lands

package com.lanrerix.teacher.assistant.model.entity

class BaseType // placeholder until issue 10 lands

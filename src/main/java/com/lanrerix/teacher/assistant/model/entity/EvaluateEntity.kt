package com.lanrerix.teacher.assistant.model.entity

class EvaluateEntity // placeholder until issue 10 lands

package com.lanrerix.teacher.assistant.model.entity

class UserMessagesList // placeholder until issue 4 lands

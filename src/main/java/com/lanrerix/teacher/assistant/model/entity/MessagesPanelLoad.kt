package com.lanrerix.teacher.assistant.model.entity

class MessagesPanelLoad // placeholder until issue 4 lands

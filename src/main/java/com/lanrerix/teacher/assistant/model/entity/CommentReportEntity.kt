package com.lanrerix.teacher.assistant.model.entity

class CommentReportEntity // placeholder until issue 8 lands

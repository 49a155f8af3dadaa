package com.lanrerix.teacher.assistant.model.entity

class CommentReportEntity // until the evaluations land

package com.lanrerix.teacher.assistant.model.entity

// Placeholders so the two course APIs compile; the issues that read them (4, 8, 9; 10 for the unread ones) replace them.
class CommentReportEntity
class CommentReportBean
class CommentStudentBean
class CommentStudentItemBean
class ClassHistoryBean
class BaseType
class EvaluateEntity
class OpenTimeFramesEntity

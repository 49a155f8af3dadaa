package com.lanrerix.teacher.assistant.ui.activitys

// placeholder until issue 7 lands
class ScoreEditorActivity : android.app.Activity()
// placeholder until issue 7 lands
class CourseRequirementsActivity : android.app.Activity()

package com.lanrerix.teacher.assistant.ui.activitys;

public class PrepareLessonsActivity extends android.app.Activity { } // placeholder until issue 6 lands

package com.lanrerix.teacher.assistant.ui.activitys;

public class ClassroomActivity extends android.app.Activity { } // placeholder until issue 9 lands

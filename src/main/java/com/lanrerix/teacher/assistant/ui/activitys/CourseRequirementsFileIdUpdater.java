package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.d.h_2;

class CourseRequirementsFileIdUpdater extends h_2 {
    final CourseRequirementsActivity activity;

    CourseRequirementsFileIdUpdater(CourseRequirementsActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Sets voicePopup's file id to courseScheduleId in string form, read when this runs.
     */
    @Override
    public void a() {
        activity.voicePopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

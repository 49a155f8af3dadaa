/*
 * When the popup is created, this passes the activity's courseScheduleId, as a string, to
 * voicePopup as its file id, so voicePopup must already be set by then.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.interfaces.SimpleCallback;

class CourseRequirementsFileIdUpdater extends SimpleCallback {
    final CourseRequirementsActivity activity;

    CourseRequirementsFileIdUpdater(CourseRequirementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreated() {
        activity.voicePopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

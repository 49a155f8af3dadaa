/*
 * Popup callback that, when XPopup reports the leave-message popup created, copies the activity's
 * courseScheduleId into it as a string file id. It reads the activity's field at that moment, so
 * courseScheduleId must already be set.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.interfaces.SimpleCallback;

// 弹窗 FileId 修改
class CommentEditLeaveMsgFileIdUpdater extends SimpleCallback {
    final CommentEditActivity activity;

    CommentEditLeaveMsgFileIdUpdater(CommentEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Gives leaveMsgPopup its file id from courseScheduleId in string form, as the voice popup
     * gets.
     */
    @Override
    public void onCreated() {
        activity.leaveMsgPopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

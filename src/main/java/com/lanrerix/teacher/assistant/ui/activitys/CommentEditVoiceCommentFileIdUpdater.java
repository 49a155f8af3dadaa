/*
 * Popup callback that, when XPopup reports the voice-comment popup created, copies the activity's
 * current courseScheduleId into it as a string file id, so the id must be set before the popup is
 * built.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.interfaces.SimpleCallback;

// 弹窗 FileId 修改
class CommentEditVoiceCommentFileIdUpdater extends SimpleCallback {
    final CommentEditActivity activity;

    CommentEditVoiceCommentFileIdUpdater(CommentEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets voiceCommentPopup's file id to courseScheduleId in string form.
     */
    @Override
    public void onCreated() {
        activity.voiceCommentPopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.interfaces.SimpleCallback;

// 弹窗 FileId 修改
class CommentEditFileIdUpdater extends SimpleCallback {
    final CommentEditActivity activity;

    CommentEditFileIdUpdater(CommentEditActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Sets voiceCommentPopup's file id to courseScheduleId in string form.
     */
    @Override
    public void onCreated() {
        activity.voiceCommentPopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

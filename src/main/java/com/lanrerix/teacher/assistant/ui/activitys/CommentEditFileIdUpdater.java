package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.d.h_2;

// 弹窗 FileId 修改
class CommentEditFileIdUpdater extends h_2 {
    final CommentEditActivity activity;

    CommentEditFileIdUpdater(CommentEditActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Sets voiceCommentPopup's file id to courseScheduleId in string form.
     */
    @Override
    public void a() {
        activity.voiceCommentPopup.setFileId(String.valueOf(activity.courseScheduleId));
    }
}

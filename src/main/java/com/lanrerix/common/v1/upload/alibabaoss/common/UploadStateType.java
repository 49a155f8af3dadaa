package com.lanrerix.common.v1.upload.alibabaoss.common;

/**
 * Lifecycle states of one file upload, kept in UploadFileInfo.status.
 */
public enum UploadStateType {
    INIT,           // 初始状态，未开始上传
    UPLOADING,      // 正在上传
    SUCCESS,        // 上传成功
    FAIlURE,        // 上传失败
    CANCELED,       // 上传已取消
    PAUSING,        // 正在暂停上传
    PAUSED,         // 已暂停
    DELETED,        // 已删除
}

package com.lanrerix.common.v1.upload.alibabaoss.common;

/**
 * Upload states with their own STARTED, STOPED and FINISHED values, separate from the per-file
 * UploadStateType.
 */
public enum VodUploadStateType {
    INIT,           // 初始状态，未开始上传
    STARTED,        //上传已开始
    STOPED,         //上传已停止
    PAUSED,         // 已暂停
    FINISHED,       //上传完成
    FAIlURE,        // 上传失败
}

/*
 * Takes the images picked in the PictureSelector gallery for the comment edit screen and appends
 * each one, in the order given, to the activity's screenshotAdapter as a map. Each map holds the
 * chosen file path under "img" with flags describing that file, and the adapter gets one addData
 * call per picked image. Cancelling only writes a log line.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lanrerix.common.core.util.JsonUtils;
import com.lanrerix.common.core.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点评编辑页 相册选择 结果回调
 */
class CommentEditPictureResultListener implements OnResultCallbackListener<LocalMedia> {
    final CommentEditActivity activity;

    CommentEditPictureResultListener(CommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<LocalMedia> result) {
        LogUtils.debug("PictureSelector:" + JsonUtils.toJson(result));
        for (LocalMedia media : result) {
            String path;
            // Example: an image both cut and compressed skips this branch and takes the compressed
            // path, while one neither cut nor compressed falls through to the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                // 原图
                path = media.getPath();
            }
            Map<String, Object> imgMap = new HashMap<>();
            imgMap.put("img", path);
            imgMap.put("del_flag", false);
            imgMap.put("isContent", PictureMimeType.isContent(path));
            imgMap.put("isCut", media.isCut());
            imgMap.put("isCompressed", media.isCompressed());
            imgMap.put("isNew", true);
            activity.screenshotAdapter.addData(imgMap);
        }

    }

    @Override
    public void onCancel() {
        LogUtils.info("曲谱选择已取消！");
    }
}

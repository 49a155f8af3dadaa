/*
 * Takes the images picked in the PictureSelector gallery for the score editor screen and appends
 * each one, in the order given, to the activity's trackAdapter. Each image becomes a map with the
 * same keys the comment edit listener uses. Cancelling only writes a log line.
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

class ScoreEditorPictureResultListener implements OnResultCallbackListener<LocalMedia> {

    final ScoreEditorActivity activity;

    ScoreEditorPictureResultListener(ScoreEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        LogUtils.info("曲谱选择已取消！");
    }

    @Override
    public void onResult(List<LocalMedia> result) {
        LogUtils.debug("PictureSelector:" + JsonUtils.toJson(result));
        for (LocalMedia media : result) {
            String path;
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
            // Every entry is marked isNew true and del_flag false. isContent records what
            // PictureMimeType.isContent reports for the chosen path, and isCut and isCompressed
            // show which file variant "img" points to.
            Map<String, Object> imgMap = new HashMap<>();
            imgMap.put("img", path);
            imgMap.put("del_flag", false);
            imgMap.put("isContent", PictureMimeType.isContent(path));
            imgMap.put("isCut", media.isCut());
            imgMap.put("isCompressed", media.isCompressed());
            imgMap.put("isNew", true);
            activity.trackAdapter.addData(imgMap);
        }
    }
}

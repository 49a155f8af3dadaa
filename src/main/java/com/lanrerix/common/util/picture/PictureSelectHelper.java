/*
 * Opens the picture picker's gallery for images only, in multiple-selection mode. Thumbnails load
 * through GlideEngine, the chosen pictures are compressed, and the picked list goes to the
 * listener.
 */
package com.lanrerix.common.util.picture;

import android.app.Activity;

import com.lanrerix.common.core.engine.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

/** Picks several pictures from the gallery (compressed) and hands them to the listener. */
public final class PictureSelectHelper {

    private PictureSelectHelper() {
    }

    /**
     * Creates a new GlideEngine on every call; the request code is the library's own
     * CHOOSE_REQUEST.
     */
    public static void selectPictures(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST, listener);
    }
}

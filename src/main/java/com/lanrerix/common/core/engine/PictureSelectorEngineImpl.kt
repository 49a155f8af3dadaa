/*
 * Gives the picker what it needs to rebuild itself: a new GlideEngine for images, and a result
 * listener that logs how many items were picked and does nothing on cancel.
 */
package com.lanrerix.common.core.engine

import com.lanrerix.common.core.util.LogUtils
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * What the picture picker uses when it comes back after its settings were lost with the process.
 */
class PictureSelectorEngineImpl : PictureSelectorEngine {
    override fun createEngine(): ImageEngine = GlideEngine()

    override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>) {
                // Goes through LogUtils, so nothing is written unless the build is debuggable.
                LogUtils.debug("picked ${result.size}")
            }

            override fun onCancel() {}
        }
}

/*
 * Application base class that sets app-wide pull-to-refresh defaults and keeps the application,
 * its context and a preferences helper in companion fields for static access. The companion init
 * runs when the class is first loaded, so the header, footer and initializer creators are
 * registered before any refresh layout is built. onCreate fills the lateinit fields first and then
 * starts the utility, config and logging helpers, so code that reads app, mAppContext or spUtils
 * before onCreate throws. CameraX gets the default Camera2 setup, and the picture selector gets a
 * new engine on each request.
 */
package com.lanrerix.common

import android.app.Application
import android.content.Context
import android.os.StrictMode
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.lanrerix.common.core.config.AppConfig
import com.lanrerix.common.core.engine.PictureSelectorEngineImpl
import com.lanrerix.common.core.util.LogUtils
import com.lanrerix.common.core.util.SpHelper
import com.lanrerix.common.core.util.SystemUtil
import com.lanrerix.common.core.util.Utils
import com.lanrerix.common.utils.AppActivityManager

open class BaseApp : Application(), IApp, CameraXConfig.Provider{

    companion object {
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultHeaderCreator.instance)
            SmartRefreshLayout.setDefaultRefreshFooterCreator(DefaultFooterCreator.instance)
            ClassicsFooter.REFRESH_FOOTER_PULLING = ""
            ClassicsFooter.REFRESH_FOOTER_FAILED = ""
            ClassicsFooter.REFRESH_FOOTER_FINISH = ""
            ClassicsFooter.REFRESH_FOOTER_LOADING = ""
            ClassicsFooter.REFRESH_FOOTER_NOTHING = ""
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = ""
            ClassicsFooter.REFRESH_FOOTER_RELEASE =  ""
            SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer.instance)
        }

        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var mAppContext: Context
        lateinit var spUtils: SpHelper

        lateinit var app : Application

        var mainProcessFlag = false
    }


    private fun initActivityMgr() {
        registerActivityLifecycleCallbacks(AppActivityManager.getInstance())
    }

    open var isMainProcess = false

    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun getPictureSelectorEngine(): PictureSelectorEngine? {
        return PictureSelectorEngineImpl()
    }

    /**
     * Equal only in the default process; a process declared with its own android:process name,
     * such as "pkg:remote", yields false.
     */
    open fun inMainProcess(): Boolean {
        val packageName = this.packageName
        val processName: String = SystemUtil.getProcessName(this)
        return packageName == processName
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        mAppContext = applicationContext
        Utils.init(this)
        // Ordered after Utils.init(this) because the helper is obtained from Utils.
        spUtils = Utils.getSpUtils()
        AppConfig.init()
        LogUtils.init()
        // Registered here so the tracker sees every activity created after this point in the
        // process.
        initActivityMgr()
        isMainProcess = inMainProcess()
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure();
    }

    override fun getAppContext(): Context? {
        return this
    }


}

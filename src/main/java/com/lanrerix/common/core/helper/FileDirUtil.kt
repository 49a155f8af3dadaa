/*
 * Builds paths under the app's private files folder and creates them on demand, with one subfolder
 * per course for recordings. For example, getRecordDir(42) gives the files folder plus record/42.
 */
package com.lanrerix.common.core.helper

import com.lanrerix.common.BaseApp
import java.io.File

/**
 * The app's folders, under its own files folder.
 */
object FileDirUtil {

    /** The folder [name], made when missing. */
    @JvmStatic
    fun getDirPath(name: String): String {
        val dir = File(BaseApp.mAppContext.filesDir, name)
        // mkdirs also makes missing parent folders; for a folder that already exists it changes
        // nothing.
        dir.mkdirs()
        return dir.absolutePath
    }

    /** The folder of the voice recordings for [id] (a course). */
    @JvmStatic
    fun getRecordDir(id: Any?): String = getDirPath("record" + File.separator + id)
}

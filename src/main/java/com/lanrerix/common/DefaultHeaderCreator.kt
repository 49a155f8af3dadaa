package com.lanrerix.common

import android.content.Context
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.b.b
import com.scwang.smartrefresh.layout.b.j

/**
 * One shared creator serves every layout.
 */
internal class DefaultHeaderCreator : b {
    companion object{
        val instance = DefaultHeaderCreator()
    }

    /**
     * Builds a new header on every call, since one view cannot sit in two layouts.
     */
    override fun a(context: Context?, layout: j): MaterialHeader {
        val materialHeader = MaterialHeader(context)
        materialHeader.v(android.R.color.white)
        materialHeader.t(R.color.themcolor)
        return materialHeader
    }
}

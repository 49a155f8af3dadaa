/*
 * Supplies the default pull-to-refresh header for each refresh layout: a Material spinner on a
 * white disc, tinted with the theme colour, built fresh per layout by one shared creator instance.
 */
package com.lanrerix.common

import android.content.Context
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator

internal class DefaultHeaderCreator : DefaultRefreshHeaderCreator {
    companion object{
        val instance = DefaultHeaderCreator()
    }

    override fun createRefreshHeader(context: Context, layout: RefreshLayout): MaterialHeader {
        val materialHeader = MaterialHeader(context)
        materialHeader.setProgressBackgroundColorSchemeResource(android.R.color.white)
        materialHeader.setColorSchemeResources(R.color.themcolor)
        return materialHeader
    }
}

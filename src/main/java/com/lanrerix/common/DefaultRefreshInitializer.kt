/*
 * Sets the global behaviour each SmartRefreshLayout gets, through one shared instance that
 * BaseApp's companion registers before any layout is created; per-layout calls made later override
 * these values.
 */
package com.lanrerix.common

import android.content.Context
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer as RefreshInitializer
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider

internal class DefaultRefreshInitializer : RefreshInitializer {
    companion object {
        val instance = DefaultRefreshInitializer()
    }

    // Global defaults applied to every refresh layout
    override fun initialize(context: Context, layout: RefreshLayout) {
        // Starts a refresh as soon as each layout is set up, so refresh listeners fire without a
        // user pull.
        layout.autoRefresh()
        layout.setEnableRefresh(true)
        layout.setEnableHeaderTranslationContent(true)
        layout.setEnableFooterTranslationContent(true)
        layout.setEnableOverScrollBounce(true)
        // Content moves 0.7 px per pixel of finger travel, so a 100 px drag shifts it 70 px.
        layout.setDragRate(0.7f)
        // The header can stretch to 5 times its height; a release past 0.9 of its height starts
        // the refresh.
        layout.setHeaderMaxDragRate(5.0f)
        layout.setFooterHeight(150f)
        layout.setHeaderInsetStart(0f)
        layout.setHeaderTriggerRate(0.9f)
        layout.setEnableAutoLoadMore(true)
        layout.setEnablePureScrollMode(false)
        layout.setEnableScrollContentWhenLoaded(false)
        layout.setEnableFooterFollowWhenNoMoreData(false)
        layout.setDisableContentWhenRefresh(false)
        layout.setEnableNestedScroll(true)
        layout.setEnableOverScrollDrag(true)
        layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
        layout.setScrollBoundaryDecider(SimpleBoundaryDecider())
    }
}

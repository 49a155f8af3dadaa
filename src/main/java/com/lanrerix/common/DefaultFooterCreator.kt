/*
 * Supplies the default refresh footer: each createRefreshFooter call builds a new ClassicsFooter
 * from the context alone, ignoring the layout argument.
 */
package com.lanrerix.common

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

/**
 * One shared creator serves every layout; each gets its own classic footer.
 */
internal class DefaultFooterCreator : DefaultRefreshFooterCreator {
    companion object {
        val instance = DefaultFooterCreator()
    }

    override fun createRefreshFooter(context: Context, layout: RefreshLayout): ClassicsFooter {
        return ClassicsFooter(context)
    }
}

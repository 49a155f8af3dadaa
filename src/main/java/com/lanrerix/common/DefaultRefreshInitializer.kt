package com.lanrerix.common

import android.content.Context
import com.scwang.smartrefresh.layout.b.c_2
import com.scwang.smartrefresh.layout.b.j

/**
 * Keeps no state, so the single instance can be registered globally and handle every layout.
 */
internal class DefaultRefreshInitializer : c_2 {
    companion object {
        val instance = DefaultRefreshInitializer()
    }

    // Global defaults applied to every refresh layout
    override fun a(context: Context?, layout: j) {
        layout.z()
        layout.B(true)
        layout.h0(true)
        layout.W(true)
        layout.k0(true)
        layout.b0(0.7f)
        layout.x(5.0f)
        layout.d0(150f)
        layout.M(0f)
        layout.N(0.9f)
        layout.Z(true)
        layout.g(false)
        layout.A(false)
        layout.q(false)
        layout.d(false)
        layout.j(true)
        layout.X(true)
        layout.S(R.color.colorPrimary, android.R.color.white)
        // A new object is created for each layout rather than shared.
        layout.c(com.scwang.smartrefresh.layout.impl.b())
    }
}

/*
 * Builds a new Retrofit client for the classroom server on each invoke and returns the
 * UserAccountApi implementation it creates.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.teacher.assistant.network.UserAccountApi

internal object ClassroomApiProvider : Function0<UserAccountApi> {
    override fun invoke(): UserAccountApi {
        return RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/").build().create(UserAccountApi::class.java)
    }
}

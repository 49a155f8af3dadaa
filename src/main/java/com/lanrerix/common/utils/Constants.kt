/*
 * Shared preference keys and a request code. The "security" and "token" values match the
 * preference file and key that the token interceptor reads.
 */
package com.lanrerix.common.utils

/**
 * @description Constant class defined in the project
 */

object Constants {

    const val KEY_USER_ID = "userId"
    const val KEY_CHANNEL_ID = "channelId"
    const val KEY_SECURITY = "security"
    const val KEY_TOKEN = "token"
    const val KEY_REFRESH_TOKEN_TIME = "refresh_token_time"
    const val KEY_PERMISSION_GROUP = "permissionGroup"
    const val REQUEST_CODE = 1004
}

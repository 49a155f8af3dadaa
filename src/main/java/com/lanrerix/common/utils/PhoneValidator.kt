/*
 * Checks phone numbers against one precompiled pattern that must match the whole string.
 */
package com.lanrerix.common.utils

object PhoneValidator {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /** A mainland China mobile number: 11 digits starting 13 to 19. */
    fun isValidPhone(phone: String): Boolean = MOBILE.matches(phone)
}

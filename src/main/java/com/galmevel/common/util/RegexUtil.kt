/*
 * Accepts 11-digit strings that start with 1 followed by 3, 4, 5, 7, 8 or 0.
 */
package com.galmevel.common.util

import java.util.regex.Pattern

object RegexUtil {
    /**
     * 手机号格式正则表达式
     */
    private val phonePattern = Pattern.compile("^((1[345780])\\d{9})$")

    fun isPhoneNumber(phone:String):Boolean{
        return phonePattern.matcher(phone).find()
    }
}

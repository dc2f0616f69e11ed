/*
 * Formats a Double with exactly two decimal places, rounding half up: 3.14159 becomes "3.14" and
 * 2.5 becomes "2.50".
 */
package com.galmevel.common.util

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatUtil {
    fun formatNumber(number: Double):String {
        val mformat = DecimalFormat("#.##") //整数位没有0，小数位有两位

        mformat.maximumFractionDigits = 2//默认最大显示小数位数为2位，显示位数不足不补零

        mformat.minimumFractionDigits = 2//默认最小显示小数位数为2位，显示位数不足补零

        mformat.roundingMode = RoundingMode.HALF_UP//四舍五入

        val info = mformat.format(number)

        return info
    }
}

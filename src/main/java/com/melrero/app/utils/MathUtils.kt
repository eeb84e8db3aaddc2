/*
 * Formats money with BigDecimal, so no floating-point error creeps in, and toPlainString avoids
 * scientific notation.
 */
package com.melrero.app.utils

import java.math.BigDecimal
import java.math.RoundingMode

object MathUtils {
    /**
     * Money is kept in units of 1/10000 yuan; returns yuan with two decimals, e.g. 123456 -> "12.35".
     */
    fun division(money: Int): String {
        return BigDecimal(money).divide(BigDecimal(10000), 2, RoundingMode.HALF_UP).toPlainString()
    }
}

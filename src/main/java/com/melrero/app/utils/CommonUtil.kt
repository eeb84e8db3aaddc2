/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives 15.
 */
package com.melrero.app.utils

import android.content.Context

object CommonUtil {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

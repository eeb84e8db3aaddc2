/*
 * Shows a CustomToast with the given text, either from any context (which may be null) or as an
 * Activity extension.
 */
package com.melrero.app.ext

import android.app.Activity
import android.content.Context
import com.melrero.app.utils.CustomToast

fun showToast(context: Context?, msg: String) {
    CustomToast(context, msg).show()
}

fun Activity.showToast(msg: String) {
    CustomToast(this, msg).show()
}

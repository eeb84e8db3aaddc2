/*
 * Returns a 32-character hex id, a random UUID with its dashes removed, created on the first call
 * and read back afterwards. It needs App.context, so it works only after App.onCreate.
 */
package com.melrero.app.utils

import android.content.Context
import com.melrero.app.App

/** 设备标识：首次生成后保存在 SharedPreferences，之后每次启动都相同 */
object UUID {
    fun getUUID(): String {
        val sp = App.context.getSharedPreferences("device", Context.MODE_PRIVATE)
        var uuid = sp.getString("uuid", null)
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString().replace("-", "")
            sp.edit().putString("uuid", uuid).apply()
        }
        return uuid
    }
}

/*
 * Turns a request failure into a user-facing message by its type. HTTP errors keep their status
 * code, parse errors and IllegalStateException share one text, and other I/O errors read as a
 * network problem.
 */
package com.melrero.app.http.exception

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException

object ExceptionHandle {

    fun handleException(e: Throwable): String = when (e) {
        is HttpException -> "服务器异常(${e.code()})"
        is JsonParseException, is IllegalStateException -> "数据解析异常"
        is IOException -> "网络连接异常，请检查网络"
        else -> "未知错误"
    }
}

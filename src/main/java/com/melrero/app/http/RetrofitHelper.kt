/*
 * Builds the app's single OkHttp client and the Retrofit ApiService on first use, and reads the
 * three base hosts from JVM system properties, with built-in defaults. The client is shared, so
 * DownloadService's direct calls get the same 15 s connect timeout and 30 s read timeout.
 */
package com.melrero.app.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {

    /** Setting that points the app at its server; the default is the app's own host. */
    const val SERVER_URL = "melrero.server.url"

    /** Setting for WeChat's API host, where a login code is exchanged for a token. */
    const val WX_API_URL = "melrero.wx.api.url"

    /** Setting for the host the app's update is downloaded from. */
    const val FILES_URL = "melrero.files.url"

    /**
     * service reads this only once, because its lazy block runs only once; changing the property
     * later does not move an ApiService that has already been built.
     */
    fun serverUrl(): String = System.getProperty(SERVER_URL, "https://api.melrero.example/")

    fun filesUrl(): String = System.getProperty(FILES_URL, "https://files.example/")

    fun wxApiUrl(): String = System.getProperty(WX_API_URL, "https://api.weixin.qq.com/")

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }

    /**
     * Retrofit requires the base URL to end in a slash, which the defaults do, and it resolves the
     * relative paths in ApiService against it.
     */
    val service: ApiService by lazy {
        Retrofit.Builder()
                .baseUrl(serverUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
    }
}

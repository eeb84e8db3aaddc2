/*
 * Retrofit interface for the app's server. Every call is a POST relative to serverUrl with a
 * String body, and every reply is handed back raw as a ResponseBody, so decoding is left to the
 * caller, as SplashPresenter does. Each method returns a cold Observable, so nothing is sent until
 * it is subscribed.
 */
package com.melrero.app.http

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Each body is the request JSON, Base64-encoded, then XXTEA-encrypted; each reply comes back the
 * same way, except uploadImage, which answers the stored picture's path as plain text.
 */
interface ApiService {

    /**
     * Each method posts one already encoded String, and Retrofit sends it unchanged because
     * ScalarsConverterFactory turns a String into a plain-text body.
     */
    @POST("user/visitorLogin")
    fun visitorLogin(@Body json: String): Observable<ResponseBody>

    @POST("user/wxLogin")
    fun wxLogin(@Body json: String): Observable<ResponseBody>

    @POST("user/getUserInfo")
    fun getUserInfo(@Body json: String): Observable<ResponseBody>

    @POST("user/updateUserStatus")
    fun syncMiniProgram(@Body json: String): Observable<ResponseBody>

    @POST("user/getNewUserPrize")
    fun getNewUserPrize(@Body json: String): Observable<ResponseBody>

    @POST("user/getMineInfo")
    fun getMineInfo(@Body json: String): Observable<ResponseBody>

    @POST("user/getFriendList")
    fun getFriendList(@Body json: String): Observable<ResponseBody>

    @POST("note/getAnswerCard")
    fun getAnswerCard(@Body json: String): Observable<ResponseBody>

    @POST("note/getSharePrize")
    fun getSharePrize(@Body json: String): Observable<ResponseBody>

    @POST("note/getVideoReward")
    fun getVideoReward(@Body json: String): Observable<ResponseBody>

    @POST("song/getTopicInfo")
    fun getTopicInfo(@Body json: String): Observable<ResponseBody>

    @POST("song/commitResult")
    fun commitResult(@Body json: String): Observable<ResponseBody>

    @POST("song/getDoubleReward")
    fun getDoubleReward(@Body json: String): Observable<ResponseBody>

    @POST("cash/requestCash")
    fun requestCash(@Body json: String): Observable<ResponseBody>

    @POST("cash/getRevenueRecords")
    fun getRevenueRecords(@Body json: String): Observable<ResponseBody>

    /**
     * A multipart form made only of the given parts; unlike the other calls, there is no String
     * body.
     */
    @Multipart
    @POST("complaint/uploadImage")
    fun uploadImage(@Part parts: List<MultipartBody.Part>): Observable<ResponseBody>

    @POST("complaint/commitComplain")
    fun commitComplain(@Body json: String): Observable<ResponseBody>
}

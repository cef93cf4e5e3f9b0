/*
 * Declares the Retrofit endpoints and their reply envelope, and builds the service once on first
 * use. awaitResponse and awaitData reduce every call to a reply or its data, or to null.
 */
package com.lorsalin.video.net

import com.google.gson.Gson
import com.huanqu.video.app.R
import com.lorsalin.video.App
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import risk.RiskConfig

/** The server's reply envelope; code 0 is success. */
class ApiResponse<T>(val code: Int, val msg: String?, val time: Long, val data: T?)

class RewardResult(val redBag: Long, val coin: Long)

class LoginResult(val userId: Long)

interface ApiService {
    @GET("risk/config")
    fun getRiskConfig(): Call<ApiResponse<RiskConfig>>

    @POST("task/receiveReward")
    fun receiveReward(@Body body: RequestBody): Call<ApiResponse<RewardResult>>

    @POST("user/login")
    fun login(): Call<ApiResponse<LoginResult>>

    @POST("report")
    fun report(@Body body: RequestBody): Call<ApiResponse<Any>>
}

private var service: ApiService? = null

/** The base URL is the string setting base_url. */
fun apiService(): ApiService = service ?: Retrofit.Builder()
    .baseUrl(App.instance.getString(R.string.base_url))
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(ApiService::class.java)
    .also { service = it }

/** The reply, or null on any failure or error code. */
suspend fun <T> awaitResponse(call: Call<ApiResponse<T>>): ApiResponse<T>? =
    try {
        // await throws on network failures and HTTP errors, and a nonzero code is folded into the
        // same null, so callers test only for null.
        call.await().takeIf { it.code == 0 }
    } catch (e: Exception) {
        null
    }

/**
 * Returns null both when the call failed and when a successful reply carried no data, so callers
 * cannot tell these two cases apart.
 */
suspend fun <T> Call<ApiResponse<T>>.awaitData(): T? = awaitResponse(this)?.data

/**
 * Serializes the map with Gson into a JSON body, so mapOf("event" to "coin", "coin" to 5) becomes
 * {"event":"coin","coin":5}.
 */
fun toJsonBody(map: Map<String, Any?>): RequestBody =
    Gson().toJson(map).toRequestBody("application/json".toMediaType())

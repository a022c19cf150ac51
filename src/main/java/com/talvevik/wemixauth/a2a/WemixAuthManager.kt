/*
 * Starts sign-in and signing requests and answers them through WemixCallback. login and sign each
 * launch WemixAuthManageActivity with a Bundle carrying a fresh request id, the auth type and a
 * ResultReceiver. The receiver parses the returned JSON and calls the callback. login also keeps
 * the parsed token, which getUserInfo later sends as a Bearer header.
 */
package com.talvevik.wemixauth.a2a

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import com.talvevik.wemixauth.a2a.data.AccessToken
import com.talvevik.wemixauth.a2a.data.AuthType
import com.talvevik.wemixauth.a2a.data.HashData
import com.talvevik.wemixauth.a2a.data.RequestId
import com.talvevik.wemixauth.a2a.data.SignData
import com.talvevik.wemixauth.a2a.data.WemixUser
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Entry point of the library. login and sign answer on the main thread (from the auth activity);
 * getUserInfo answers on an OkHttp worker thread.
 */
class WemixAuthManager private constructor() {
    /** The token of the last login, used by getUserInfo. */
    private var accessToken: AccessToken? = null

    /**
     * The token replaces the stored one only once it has parsed. A failed login leaves the
     * previous token in place.
     */
    fun login(activity: Activity, callback: WemixCallback<AccessToken>) {
        start(activity, AuthType.LOGIN, null, callback) {
            AccessToken(JSONObject(it).getString("accessToken")).also { token -> accessToken = token }
        }
    }

    fun sign(activity: Activity, address: String, hashData: List<SignData>, callback: WemixCallback<String>) {
        // For example, SignType.MESSAGE with MemoTheme.YELLOW gives an entry with type 2, hash
        // null and memo theme "yellow".
        val data = JSONObject().put("address", address).put("hashData", JSONArray(hashData.map { sign ->
            val message = when (val hash = sign.hashData) {
                is HashData.Message -> JSONArray(hash.list.map {
                    JSONObject().put("type", it.type).put("value", it.value).put("name", it.name)
                })
            }
            JSONObject()
                .put("type", sign.type.value)
                .put("hash", JSONObject.NULL)
                .put("memo", JSONObject().put("theme", sign.memo.theme.value).put("text", sign.memo.text))
                .put("message", message)
        }))
        // Succeeds only when the result JSON has a "signature" string.
        start(activity, AuthType.SIGN, data.toString(), callback) { JSONObject(it).getString("signature") }
    }

    /**
     * Sends no request when init or a successful login has not happened. It reports
     * InitializeError or RequestFailed at once instead.
     */
    fun getUserInfo(callback: WemixCallback<WemixUser>) {
        // Returning the callback's Unit ends the method early.
        val options = WemixSdk.options ?: return callback.onError(WemixError.create(ErrorCause.InitializeError))
        val token = accessToken ?: return callback.onError(WemixError.create(ErrorCause.RequestFailed))
        val request = Request.Builder()
            .url("${options.baseUrl}/a2a/user")
            .header("Authorization", "Bearer ${token.accessToken}")
            .build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(WemixError.create(ErrorCause.RequestFailed))
            }

            override fun onResponse(call: Call, response: Response) {
                val user = response.use {
                    // A non-2xx status, a missing body, bad JSON or a missing "address" each lead
                    // to null. The throwing cases are caught by runCatching.
                    if (it.isSuccessful) runCatching { WemixUser(JSONObject(it.body!!.string()).getString("address")) }.getOrNull() else null
                }
                // Runs on an OkHttp worker thread, not the main thread.
                if (user != null) callback.onSuccess(user) else callback.onError(WemixError.create(ErrorCause.RequestFailed))
            }
        })
    }

    /** Starts WemixAuthManageActivity; parse turns the result JSON into the callback's value. */
    private fun <T> start(activity: Activity, authType: AuthType, data: String?, callback: WemixCallback<T>, parse: (String) -> T) {
        // Each call gets a new random id that identifies its result.
        val requestId = RequestId(UUID.randomUUID().toString())
        // With a null handler the receiver runs on whichever thread calls send.
        // AuthRequestCallback sends from the UI thread.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                val result = resultData?.getString("result")
                // A parse failure counts the same as a missing result.
                val value = if (resultCode == Activity.RESULT_OK && result != null) runCatching { parse(result) }.getOrNull() else null
                if (value != null) {
                    callback.onSuccess(value)
                } else {
                    // Uses the WemixError sent back under "error", or RequestFailed when there is
                    // none.
                    callback.onError(resultData?.getSerializable("error") as? WemixError ?: WemixError.create(ErrorCause.RequestFailed))
                }
            }
        }
        val bundle = Bundle().also {
            it.putParcelable("request_id", requestId)
            // Sends the enum's position, so AuthType's order must stay fixed.
            it.putInt("auth_type", authType.ordinal)
            it.putParcelable("result_receiver", receiver)
            if (data != null) it.putString("data", data)
        }
        // The whole request travels inside a single "bundle" extra.
        activity.startActivity(Intent(activity, WemixAuthManageActivity::class.java).putExtra("bundle", bundle))
    }

    companion object {
        private val instance = WemixAuthManager()

        @JvmStatic
        fun getInstance(): WemixAuthManager = instance
    }
}

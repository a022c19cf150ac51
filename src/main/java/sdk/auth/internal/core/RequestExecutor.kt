/*
 * Fetches the result that was approved for a request id and hands it on to AuthRequestCallback.
 */
package sdk.auth.internal.core

import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.RequestId
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import sdk.auth.internal.core.options.Options

/** Fetches what the wallet approved for a request id. Blocks, so it runs off the main thread. */
object RequestExecutor {
    fun request(options: Options, requestId: RequestId, callback: AuthRequestCallback) {
        val request = Request.Builder()
            .url("${options.baseUrl}/a2a/result?request_id=${requestId.requestId}")
            .build()
        // A non-2xx status, a missing body or an IOException all end in RequestFailed. Other
        // exceptions are not caught here.
        val body = try {
            // execute blocks the calling thread until the reply arrives, and use closes the
            // response.
            OkHttpClient().newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: IOException) {
            null
        }
        // The body is passed on unparsed as the result JSON.
        if (body != null) {
            callback.onResult(body)
        } else {
            callback.onError(WemixError.create(ErrorCause.RequestFailed))
        }
    }
}

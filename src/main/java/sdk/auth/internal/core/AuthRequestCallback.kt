package sdk.auth.internal.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talvevik.wemixauth.a2a.WemixAuthManageActivity
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.RequestId
import sdk.auth.internal.core.options.Options

/**
 * Hands the request's result (RESULT_OK, "result": the JSON) or error (RESULT_CANCELED, "error")
 * to the result receiver, else to setResult, then finishes the activity, on the UI thread.
 */
class AuthRequestCallback(
    private val activity: Activity,
    private val options: Options,
    private val requestId: RequestId
) {
    fun onResult(result: String) = send(Activity.RESULT_OK, Bundle().also { it.putString("result", result) })

    fun onError(error: WemixError) = send(Activity.RESULT_CANCELED, Bundle().also { it.putSerializable("error", error) })

    private fun send(resultCode: Int, extras: Bundle) = activity.runOnUiThread {
        val receiver = (activity as? WemixAuthManageActivity)?.resultReceiver
        if (receiver != null) {
            receiver.send(resultCode, extras)
        } else {
            activity.setResult(resultCode, Intent().putExtras(extras))
        }
        activity.finish()
    }
}

/*
 * Launches the wallet app through a deep link built from the request id, auth type and optional
 * sign data in the starting intent's "bundle" extra, then waits to be brought back. The
 * deepLinkStarted flag splits the lifecycle. The first onResume opens the wallet, or a store page
 * as a fallback. Any later onResume treats the return as a cancel when the intent has no data URI,
 * or as a completed redirect that starts the background request. onNewIntent swaps in the redirect
 * intent, and requestStarted keeps the request from starting twice. Errors and cancels go back
 * through the ResultReceiver when one was supplied, otherwise through setResult.
 */
package com.talvevik.wemixauth.a2a

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import com.talvevik.wemixauth.a2a.data.AuthType
import com.talvevik.wemixauth.a2a.data.RequestId
import kotlin.concurrent.thread
import sdk.auth.internal.core.AuthRequestCallback
import sdk.auth.internal.core.RequestExecutor
import sdk.auth.internal.core.options.OptionsLoader

internal class WemixAuthManageActivity : Activity() {

    private var deepLinkUrl: String? = null
    /**
     * Saved by onSaveInstanceState and restored in onCreate, so a recreated activity resumes on
     * the return path instead of opening the wallet again.
     */
    private var deepLinkStarted: Boolean = false
    /**
     * Not kept in the instance state; it only stops onNewIntent and onResume from both calling
     * startRequest for the same return.
     */
    private var requestStarted: Boolean = false
    private lateinit var requestId: RequestId
    private lateinit var authType: AuthType
    private val deepLinkStateKey = "DEEPLINK_STARTED"
    /**
     * When null, results are delivered to the calling activity with setResult instead.
     */
    internal var resultReceiver: ResultReceiver? = null
    private var requestData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)

        val bundle = intent.getBundleExtra("bundle")
        val requestId: RequestId? = bundle?.getParcelable("request_id")
        // getInt yields 0 when the key is absent, so this is null only when the whole bundle is
        // missing.
        val authTypeValue: Int? = bundle?.getInt("auth_type")
        val resultReceiver: ResultReceiver? = bundle?.getParcelable("result_receiver")

        // finish() only schedules teardown, so the return is what stops the rest of onCreate from
        // running.
        requestId ?: return run {
            finish()
        }

        authTypeValue ?: return run {
            finish()
        }

        requestData = bundle.getString("data")
        this.requestId = requestId
        // The int is an ordinal, so 0 selects the first constant declared in AuthType.
        authType = AuthType.values()[authTypeValue]
        this.resultReceiver = resultReceiver
        // Present only when the system recreates the activity; restoring the flag here decides
        // which branch the next onResume takes.
        savedInstanceState?.let {
            deepLinkStarted = it.getBoolean(deepLinkStateKey)

            val message = "[WemixAuthManageActivity] loadDeepLinkState :" + deepLinkStarted
            if (WemixSdk.logEnabled) {
                Log.d("WEMIX_LOG", message)
            }
        }

        try {
            if (WemixSdk.options == null) {
                if (WemixSdk.logEnabled) {
                    Log.d("WEMIX_LOG", "WemixSdk.options null..")
                }
                // reload the options when they are missing
                WemixSdk.options = OptionsLoader(this).load(this)
            }
        } catch (e: Exception) {
            finishWithError(WemixError.create(ErrorCause.InitializeError))
            return
        }
        val options = WemixSdk.options
        // The redirect target is the options base URL plus the auth type's value as one path
        // segment, e.g. base "B" and value "v" give "B/v".
        val returnUrl = "${options?.baseUrl}/${authType.value}"
        deepLinkUrl =
            "wemix-wallet://wemixnetwork.com/${authType.deepLinkAction()}?request_id=${requestId.requestId}&redirect_uri=${returnUrl}"
        // Only SIGN requests carry the extra data, and only when it is non-empty.
        if (authType == AuthType.SIGN && requestData?.isNotEmpty() == true) {
            deepLinkUrl += "&query=${requestData}"
        }

        val requestIdMessage = "[WemixAuthManageActivity] requestID : $requestId"
        if (WemixSdk.logEnabled) {
            Log.d("WEMIX_LOG", requestIdMessage)
        }
        val authTypeMessage = "[WemixAuthManageActivity] authType : $authType"
        if (WemixSdk.logEnabled) {
            Log.d("WEMIX_LOG", authTypeMessage)
        }
        val deepLinkMessage = "[WemixAuthManageActivity] deepLink : $deepLinkUrl"
        if (WemixSdk.logEnabled) {
            Log.d("WEMIX_LOG", deepLinkMessage)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after creation, open the wallet. If no app handles the deep link,
        // try the store app, then the store web page, and fail only when none of them can be
        // opened.
        if (!deepLinkStarted) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl!!)))
            } catch (ae: ActivityNotFoundException) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.talvevik.wemixwallet")
                        )
                    )
                } catch (ae: ActivityNotFoundException) {
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.talvevik.wemixwallet")
                            )
                        )
                    } catch (ae: ActivityNotFoundException) {
                        finishWithError(WemixError.create(ErrorCause.WemixWalletNotInstalled))
                        return
                    }
                }
            }

            // Set only after a launch succeeds; the error path returns before this line, having
            // already called finish.
            deepLinkStarted = true
        } else {
            // Coming back without a data URI means the wallet did not redirect here, so the
            // request is reported as cancelled over the same two channels finishWithError uses.
            val data = intent?.data
            if (data == null) {
                val receiver = resultReceiver

                if (receiver == null) {
                    val data = Intent().also {
                        it.putExtra("error", WemixError.create(ErrorCause.Cancelled))
                    }

                    setResult(RESULT_CANCELED, data)
                } else {
                    val bundle = Bundle().also {
                        it.putSerializable("error", WemixError.create(ErrorCause.Cancelled))
                    }

                    receiver.send(RESULT_CANCELED, bundle)
                }

                finish()
            } else {
                // onNewIntent runs before this onResume and may already have started the request.
                if (!requestStarted) {
                    startRequest()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val message = "[WemixAuthManageActivity] onSaveInstanceState setDeepLinkState :" + deepLinkStarted
        if (WemixSdk.logEnabled) {
            Log.d("WEMIX_LOG", message)
        }
        outState.putBoolean(deepLinkStateKey, deepLinkStarted)
    }

    /**
     * Throwable is Serializable, so the error travels under "error" on either channel, and the
     * activity finishes in both cases.
     */
    private fun finishWithError(error: Throwable) {
        val receiver = resultReceiver

        if (receiver == null) {
            val data = Intent().also {
                it.putExtra("error", error)
            }

            setResult(RESULT_CANCELED, data)
        } else {
            val bundle = Bundle().also {
                it.putSerializable("error", error)
            }

            receiver.send(RESULT_CANCELED, bundle)
        }

        finish()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets the following onResume see the redirect's data URI instead of
        // the original launch intent.
        setIntent(intent)
        if (intent != null && intent.data != null) {
            startRequest()
        }
    }

    private fun startRequest() {
        // Set first so that a resume while the asynchronous request is running does not start it
        // again.
        requestStarted = true
        val options = WemixSdk.options
        val requestId = this.requestId
        if (options == null) {
            finishWithError(WemixError.create(ErrorCause.InitializeError))
            finish()
        } else {
            // The callback gets this activity plus the options and request id, and the request
            // itself runs off the main thread.
            val callback = AuthRequestCallback(this, options, requestId)
            // the request runs on a background thread and reports through the callback
            thread {
                RequestExecutor.request(options, requestId, callback)
            }
        }
    }
}

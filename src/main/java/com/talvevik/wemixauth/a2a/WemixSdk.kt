package com.talvevik.wemixauth.a2a

import android.content.Context
import sdk.auth.internal.core.options.Options
import sdk.auth.internal.core.options.OptionsLoader

/**
 * Library settings. init saves the options too, so WemixAuthManageActivity can reload them when
 * the process was restarted.
 */
object WemixSdk {
    @JvmStatic
    var logEnabled: Boolean = false

    @JvmStatic
    var options: Options? = null

    @JvmStatic
    fun init(context: Context, clientId: String, baseUrl: String) {
        val options = Options(clientId, baseUrl)
        this.options = options
        OptionsLoader(context).save(options)
    }
}

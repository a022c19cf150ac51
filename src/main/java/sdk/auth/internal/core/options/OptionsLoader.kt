/*
 * Saves the options to a private preference file so they can be reloaded after the process
 * restarts.
 */
package sdk.auth.internal.core.options

import android.content.Context

/** Keeps the options in SharedPreferences. */
class OptionsLoader(private val context: Context) {
    /**
     * save and load must use the same file name, or load will find nothing.
     */
    private val prefsName = "wemix_sdk_options"

    /**
     * apply writes in the background, but a load made afterwards still sees the new values.
     */
    fun save(options: Options) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
            .putString("client_id", options.clientId)
            .putString("base_url", options.baseUrl)
            .apply()
    }

    /** Throws when WemixSdk.init never saved any options. */
    fun load(context: Context): Options {
        // Reads through the context passed in here, not the one given to the constructor.
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val clientId = prefs.getString("client_id", null)
        val baseUrl = prefs.getString("base_url", null)
        // If either key is missing, the options count as never saved.
        if (clientId == null || baseUrl == null) throw IllegalStateException("WemixSdk.init was not called")
        return Options(clientId, baseUrl)
    }
}

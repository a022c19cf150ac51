/*
 * Client id and base URL; every /a2a request path is added to baseUrl.
 */
package sdk.auth.internal.core.options

data class Options(val clientId: String, val baseUrl: String)

package com.talvevik.wemixauth.a2a.data

/**
 * The order is the index sent as auth_type, so it must not change. value is the redirect path.
 */
enum class AuthType(val value: String) {
    LOGIN("a2a/login"),
    SIGN("a2a/sign");

    fun deepLinkAction(): String = when (this) {
        LOGIN -> "login"
        SIGN -> "sign"
    }
}

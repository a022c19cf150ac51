package com.talvevik.wemixauth.a2a

enum class ErrorCause {
    InitializeError,
    WemixWalletNotInstalled,
    Cancelled,
    /** The sign-in server could not be reached or refused the request. */
    RequestFailed
}

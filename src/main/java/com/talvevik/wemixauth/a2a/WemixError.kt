package com.talvevik.wemixauth.a2a

/**
 * A Throwable, so it can travel as a Serializable in an Intent or Bundle. The property is not
 * named cause, which Throwable already has.
 */
class WemixError(val errorCause: ErrorCause) : Throwable(errorCause.name) {
    companion object {
        @JvmStatic
        fun create(cause: ErrorCause): WemixError = WemixError(cause)
    }
}

/*
 * One request's outcome is given either as onSuccess with the parsed value or as onError with a
 * WemixError.
 */
package com.talvevik.wemixauth.a2a

interface WemixCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: WemixError)
}

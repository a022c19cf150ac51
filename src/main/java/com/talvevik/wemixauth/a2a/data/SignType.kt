package com.talvevik.wemixauth.a2a.data

/** value is the number sent as "type". */
enum class SignType(val value: Int) {
    MESSAGE(2)
}

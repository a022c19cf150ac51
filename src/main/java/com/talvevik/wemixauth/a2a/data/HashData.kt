package com.talvevik.wemixauth.a2a.data

sealed class HashData {
    /** Typed fields to be signed, sent as "message" (with "hash" null). */
    data class Message(val list: List<MessageData>) : HashData()
}

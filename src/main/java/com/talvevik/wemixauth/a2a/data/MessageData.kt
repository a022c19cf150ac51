/*
 * One typed field of a Message, sent as type, value and name.
 */
package com.talvevik.wemixauth.a2a.data

data class MessageData(val type: String, val value: String, val name: String)

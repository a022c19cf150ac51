/*
 * The user's address, as the user endpoint returns it.
 */
package com.talvevik.wemixauth.a2a.data

data class WemixUser(val address: String)

/*
 * Wraps the access token that getUserInfo sends as a Bearer header.
 */
package com.talvevik.wemixauth.a2a.data

data class AccessToken(val accessToken: String)

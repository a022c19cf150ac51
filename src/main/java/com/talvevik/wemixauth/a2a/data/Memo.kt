/*
 * A sign entry's memo, sent with the theme's value and the text.
 */
package com.talvevik.wemixauth.a2a.data

data class Memo(val text: String, val theme: MemoTheme)

package com.talvevik.wemixauth.a2a.data

/** value is the text sent as "theme". */
enum class MemoTheme(val value: String) {
    YELLOW("yellow")
}

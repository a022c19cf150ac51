package com.talvevik.wemixauth.a2a.data

/** One entry of a signing request; sent as an element of "hashData". */
data class SignData(val type: SignType, val hashData: HashData, val memo: Memo)

/*
 * Identifies one auth request. It is a Parcelable so it can travel in the activity's Bundle under
 * "request_id".
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable

data class RequestId(val requestId: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestId> {
            // writeToParcel always writes the id, so a null read here fails at once.
            override fun createFromParcel(source: Parcel): RequestId = RequestId(source.readString()!!)
            override fun newArray(size: Int): Array<RequestId?> = arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable wrapper of a media path, so lists of picks can travel in intents.
 */
package com.zendarel.media.picker.model

import android.os.Parcel
import android.os.Parcelable

/** One picked media file, by its path on the device. */
class MediaModel(val path: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        /**
         * A null string read from the parcel becomes an empty path, so path stays non-null.
         */
        override fun createFromParcel(source: Parcel) = MediaModel(source.readString().orEmpty())

        override fun newArray(size: Int) = arrayOfNulls<MediaModel>(size)
    }
}

package com.zendarel.media.picker.model

import java.io.Serializable

/** What the picker shows (images by default) and how many of them may be picked (one by default). */
class MediaPickerParameter : Serializable {
    var type = TYPE_IMAGE
        private set
    var max = 1
        private set
    var min = 1
        private set
    var spanCount = 3
        private set
    var requestCode = 0
        private set

    fun image() = apply { type = TYPE_IMAGE }

    fun video() = apply { type = TYPE_VIDEO }

    fun audio() = apply { type = TYPE_AUDIO }

    fun max(n: Int) = apply { max = n }

    fun min(n: Int) = apply { min = n }

    fun spanCount(n: Int) = apply { spanCount = n }

    fun requestCode(n: Int) = apply { requestCode = n }

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
        const val TYPE_AUDIO = 2
    }
}

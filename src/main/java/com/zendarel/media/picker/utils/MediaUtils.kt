package com.zendarel.media.picker.utils

import android.content.Context
import android.media.MediaScannerConnection

object MediaUtils {
    /** Scans the file into MediaStore so that galleries (and this picker) list it. */
    @JvmStatic
    fun refreshSystemMedia(context: Context, path: String?) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}

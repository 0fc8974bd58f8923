package com.galtador.npgcao.napzi.util

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Opens the system share sheet. */
object ShareUtils {
    /** Shares the picture at [path] through the app's FileProvider, readable by the receiver. */
    @JvmStatic
    fun share(activity: Activity, path: String?) {
        val uri = FileProvider.getUriForFile(activity, "com.galtador.npgcao.napzi.fileprovider", File(path!!))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}

package com.galtador.npgcao.napzi.util

import android.app.Activity
import android.widget.Toast
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.tool.image.DownloadPictureUtil
import com.zendarel.media.picker.utils.permission.PermissionRequestHelper

/**
 * Reports 2 on denial and 200 on grant. index must fall within ImagePreview's image info list, or
 * the lookup throws.
 */
class ImageDownloadCallback(
    private val event: (Int) -> Unit,
    private val activity: Activity,
    private val index: Int
) : PermissionRequestHelper.PermissionResultCallback {
    override fun onDenied() {
        Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
        event(2)
    }

    override fun onGranted() {
        event(200)
        DownloadPictureUtil.downloadPicture(activity, ImagePreview.getInstance().getImageInfoList()[index].originUrl)
    }
}

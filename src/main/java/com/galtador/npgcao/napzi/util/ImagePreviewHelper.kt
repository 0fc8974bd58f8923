/*
 * Opens the viewer from ImagePreview.getInstance for one image, with a download button. Download
 * taps go through a storage permission request. The listener's onClick asks for
 * MANAGE_EXTERNAL_STORAGE and hands event to ImageDownloadCallback, which reports the result code.
 * When the viewer supplies no activity, event receives 1 instead.
 */
package com.galtador.npgcao.napzi.util

import android.app.Activity
import android.content.Context
import android.view.View
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.listener.OnDownloadClickListener
import com.zendarel.media.picker.utils.permission.PermissionRequestHelper

object ImagePreviewHelper {
    /**
     * 显示图片预览。
     *
     * @param mContext   Context 上下文
     * @param image      图片路径
     */
    @JvmStatic
    fun showImagePreview(mContext: Context, image: String, showOrigin: Boolean, event: (Int) -> Unit) {
        // Each setter below configures the instance returned by getInstance before start is
        // called.
        val preview = ImagePreview.getInstance()
        preview.setContext(mContext)
        preview.setImage(image)
        preview.setShowDownButton(true)
        preview.setShowOriginButton(showOrigin)
        preview.setDownloadClickListener(object : OnDownloadClickListener {
            // i is the tapped image's index, which ImageDownloadCallback uses to look up its
            // original URL.
            override fun onClick(activity: Activity?, view: View?, i: Int) {
                // A permission request needs an activity, so without one event gets 1 and nothing
                // is downloaded.
                if (activity != null) {
                    PermissionRequestHelper.requestPermission(
                        activity = activity,
                        permissionObjective = "用于实现图片，文件的获取和保存",
                        callback = ImageDownloadCallback(event, activity, i),
                        "android.permission.MANAGE_EXTERNAL_STORAGE"
                    )
                } else event(1)
            }

            override fun isInterceptDownload(): Boolean {
                return true
            }
        })
        preview.start()
    }

    /**
     * Event that ignores the code it is given.
     */
    internal object NoOpEvent :
        Function1<Int, Unit> {
        override fun invoke(i: Int) {
        }
    }
}

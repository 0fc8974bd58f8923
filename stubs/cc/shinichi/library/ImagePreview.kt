// Stand-in for BigImageViewPager's ImagePreview (not served here): shows a picture full screen with a
// download button.
package cc.shinichi.library

import android.content.Context
import android.content.Intent
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.ImagePreviewActivity
import cc.shinichi.library.view.listener.OnDownloadClickListener

class ImagePreview private constructor() {
    companion object {
        private val instance = ImagePreview()

        /** The instance. */
        @JvmStatic
        fun getInstance() = instance
    }

    private var context: Context? = null
    private val imageInfoList = ArrayList<ImageInfo>()
    private var showDownButton = true
    private var showOriginButton = false
    private var downloadClickListener: OnDownloadClickListener? = null

    /** Sets the context that starts the preview. */
    fun setContext(context: Context) = apply { this.context = context }

    /** Sets the one picture to show. */
    fun setImage(image: String) = apply {
        imageInfoList.clear()
        imageInfoList.add(ImageInfo().also { it.originUrl = image })
    }

    /** Shows the download button. */
    fun setShowDownButton(show: Boolean) = apply { showDownButton = show }

    /** Shows the original picture. */
    fun setShowOriginButton(show: Boolean) = apply { showOriginButton = show }

    /** Sets the download click listener. */
    fun setDownloadClickListener(listener: OnDownloadClickListener) = apply { downloadClickListener = listener }

    fun isShowDownButton() = showDownButton

    fun getDownloadClickListener() = downloadClickListener

    /** The pictures. */
    fun getImageInfoList(): List<ImageInfo> = imageInfoList

    /** Starts the preview. */
    fun start() {
        val context = context ?: return
        val intent = Intent(context, ImagePreviewActivity::class.java)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

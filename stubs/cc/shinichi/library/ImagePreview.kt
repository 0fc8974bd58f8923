// Stand-in for BigImageViewPager's ImagePreview (not served here): shows a picture full screen with a
// download button.
package cc.shinichi.library

import android.content.Context
import android.content.Intent
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.ImagePreviewActivity
import cc.shinichi.library.view.a.d

class ImagePreview private constructor() {
    companion object {
        private val instance = ImagePreview()

        /** The instance. */
        @JvmStatic
        fun l() = instance
    }

    private var context: Context? = null
    private val imageInfoList = ArrayList<ImageInfo>()
    var showDownButton = true
    var showOriginButton = false
    var downloadClickListener: d? = null

    /** Sets the context that starts the preview. */
    fun F(context: Context) = apply { this.context = context }

    /** Sets the one picture to show. */
    fun H(image: String) = apply {
        imageInfoList.clear()
        imageInfoList.add(ImageInfo().also { it.originUrl = image })
    }

    /** Shows the download button. */
    fun I(show: Boolean) = apply { showDownButton = show }

    /** Shows the original picture. */
    fun J(show: Boolean) = apply { showOriginButton = show }

    /** Sets the download click listener. */
    fun G(listener: d) = apply { downloadClickListener = listener }

    /** The pictures. */
    fun i(): List<ImageInfo> = imageInfoList

    /** Starts the preview. */
    fun K() {
        val context = context ?: return
        val intent = Intent(context, ImagePreviewActivity::class.java)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

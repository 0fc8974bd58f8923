// Stand-in for BigImageViewPager's preview screen (not served here): the picture full screen, and a
// download button that goes to the app's download listener.
package cc.shinichi.library.view

import androidx.fragment.app.FragmentActivity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.tool.image.DownloadPictureUtil
import com.bumptech.glide.Glide

class ImagePreviewActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val preview = ImagePreview.getInstance()
        // Only the first picture is shown, and the listener always gets index 0; the library pages
        // through every picture and passes the current one.
        val url = preview.getImageInfoList().firstOrNull()?.originUrl ?: return finish()
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        image.setOnClickListener { finish() }
        root.addView(image, FrameLayout.LayoutParams(-1, -1))
        if (preview.isShowDownButton()) {
            val download = Button(this).apply { text = "下载" }
            download.setOnClickListener { v ->
                val listener = preview.getDownloadClickListener()
                listener?.onClick(this, v, 0)
                if (listener == null || !listener.isInterceptDownload()) DownloadPictureUtil.downloadPicture(this, url)
            }
            root.addView(download, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        }
        setContentView(root)
        Glide.with(this).load(url).into(image)
    }
}

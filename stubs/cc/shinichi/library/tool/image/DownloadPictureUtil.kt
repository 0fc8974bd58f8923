// Stand-in for BigImageViewPager's download helper (not served here): fetches the picture with Glide
// and saves it to the gallery's Pictures folder.
package cc.shinichi.library.tool.image

import android.app.Activity
import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.Toast
import com.bumptech.glide.Glide
import java.io.File
import kotlin.concurrent.thread

object DownloadPictureUtil {
    @JvmStatic
    fun downloadPicture(activity: Activity, url: String) {
        val app = activity.applicationContext
        thread {
            val saved = try {
                val source = Glide.with(app).downloadOnly().load(url).submit().get()
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                val target = File(dir, "${System.currentTimeMillis()}_${url.substringAfterLast('/')}")
                source.copyTo(target)
                MediaScannerConnection.scanFile(app, arrayOf(target.absolutePath), null, null)
                target
            } catch (e: Exception) {
                null
            }
            activity.runOnUiThread {
                Toast.makeText(app, if (saved != null) "已保存到相册" else "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }
}

// Stand-in for UpdateAppUtils (not served here): the update dialog; 更新 downloads the apk with OkHttp and opens the installer.
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.FileProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.lang.ref.WeakReference
import model.UpdateConfig

class UpdateAppUtils private constructor() {
    private var apkUrl = ""
    private var title = ""
    private var content = ""
    private var config = UpdateConfig()

    fun apkUrl(url: String) = apply { apkUrl = url }
    fun updateTitle(title: String) = apply { this.title = title }
    fun updateConfig(config: UpdateConfig) = apply { this.config = config }
    fun updateContent(content: String) = apply { this.content = content }

    /** Shows the dialog over the current activity; a forced update cannot be dismissed. */
    fun update() {
        val activity = current?.get() ?: return
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(content)
            .setCancelable(!config.force)
            .setPositiveButton("更新") { _, _ -> download(activity) }
        if (!config.force) builder.setNegativeButton("取消", null)
        builder.show()
    }

    private fun download(activity: Activity) {
        if (config.showDownloadingToast) Toast.makeText(activity, "正在下载新版本…", Toast.LENGTH_SHORT).show()
        val file = File(activity.getExternalFilesDir(null), "update.apk")
        Observable.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(apkUrl).build()).execute().use { r ->
                check(r.isSuccessful) { "HTTP ${r.code()}" }
                file.outputStream().use { r.body()!!.byteStream().copyTo(it) }
            }
            file
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", it)
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }, { Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show() })
    }

    /** Tracks the current activity, for the dialog. */
    companion object : Application.ActivityLifecycleCallbacks {
        private var current: WeakReference<Activity>? = null

        /** Called once from Application.onCreate. */
        @JvmStatic
        fun init(app: Application) = app.registerActivityLifecycleCallbacks(this)

        @JvmStatic
        fun getInstance() = UpdateAppUtils()

        override fun onActivityCreated(activity: Activity, state: Bundle?) { current = WeakReference(activity) }
        override fun onActivityResumed(activity: Activity) { current = WeakReference(activity) }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}

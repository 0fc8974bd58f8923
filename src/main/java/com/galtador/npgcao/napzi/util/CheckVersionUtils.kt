/*
 * Asks the server whether a newer build exists and shows an update dialog when the reply code is
 * 200. checkAppVersion posts the app id, a fixed versionCode and the channel string from
 * resources. It observes the parsed reply on the main thread and passes it to
 * handleVersionResponse. That handler gives the reply code to the caller's event before it decides
 * on the dialog.
 */
package com.galtador.npgcao.napzi.util

import com.galtador.npgcao.napzi.App
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.entity.AppUpdateModel
import com.galtador.npgcao.napzi.entity.AppUpdateResp
import io.reactivex.android.schedulers.AndroidSchedulers
import model.UpdateConfig
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils

object CheckVersionUtils {

    /**
     * event defaults to NoOpEvent, so callers that ignore the reply code can omit it.
     */
    fun checkAppVersion(event: (Int) -> Unit = NoOpEvent) {
        val request = RxHttp.postForm("api/appIsRenew").apply {
            v("appid", "YOUR_APP_ID")
            v("versionCode", 125)
            v("channel", App.getInstance().getString(R.string.main_channel))
        }

        // The reply is observed on the main thread because the handler may open the update dialog.
        request.c(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleVersionResponse(event, it) }
    }

    // ── private ─────────────────────────────────────────────────────

    private fun handleVersionResponse(event: (Int) -> Unit, response: AppUpdateResp) {
        // Every reply code reaches event, including non-200 ones, and it arrives before any dialog
        // is shown.
        event(response.code)
        if (response.code == 200) {
            showUpdateDialog(response.obj)
        }
    }

    private fun showUpdateDialog(data: AppUpdateModel) {
        val config = UpdateConfig().apply {
            // isRenew equal to 1 makes the update forced; any other value leaves it optional.
            force = data.isRenew == 1
            showDownloadingToast = true
        }

        UpdateAppUtils.getInstance().apply {
            apkUrl(data.apkUrl)
            updateTitle("版本更新")
            updateConfig(config)
            // The content puts the version label and versionName on the first line, followed by
            // renewContent on the next.
            updateContent("更新版本：${data.versionName}\n${data.renewContent}")
            update()
        }
    }

    /**
     * Default event that ignores the code it is given.
     */
    internal object NoOpEvent : Function1<Int, Unit> {
        override fun invoke(i: Int) {
        }

    }
}

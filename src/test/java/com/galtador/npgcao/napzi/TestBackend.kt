package com.galtador.npgcao.napzi

import android.os.Looper
import backend.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.net.URI

/** The backend stand-in at the app's server address, with a small data file of the test's own; io work runs inline. */
object TestBackend {
    fun start(latest: Int = 126, needVip: Boolean = false): BackendServer {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val file = File.createTempFile("backend", ".json").apply { deleteOnExit() }
        file.writeText("""{"latest": {"versionCode": $latest, "versionName": "1.2.6", "isRenew": 1, "apkUrl": "m/a.apk",
            "renewContent": "修复"}, "switch": {"default": {"if_need_vip": $needVip, "payReferer": ""}},
            "vipUsers": {"vip": 1, "free": 0}, "ad": {"default": {"adClosed": true}}, "policyPages": {}, "pages": {}}""")
        return BackendServer.start(URI(RxHttp.baseUrl).port, file)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

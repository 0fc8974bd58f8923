package com.galtador.npgcao.napzi

import android.graphics.Bitmap
import android.os.Looper
import backend.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.net.URI
import java.time.Duration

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

/** Idles the main looper until [done] holds (5 s at most), and asserts it. */
fun waitFor(done: () -> Boolean) {
    var n = 0
    while (!done() && n++ < 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
    assertTrue(done())
}

/** [bitmap] written to a PNG file; its path. */
fun pictureFile(bitmap: Bitmap): String = File.createTempFile("picture", ".png").also { file ->
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}.path

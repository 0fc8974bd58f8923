/*
 * Checks that the privacy screen loads its bundled asset page when the network request fails. IO
 * work runs on the trampoline scheduler so the request fails on the test thread, and tearDown
 * resets the RxJava hooks afterwards.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.webkit.WebView
import com.galtador.npgcao.napzi.activity.PrivacyActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import rxhttp.wrapper.param.RxHttp

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun privacyFallsBackToAssetPageWhenRequestFails() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxHttp.baseUrl = "http://127.0.0.1:1/" // nothing listens here, whatever else runs on this machine
        // Type 0 selects the privacy policy, whose fallback is privacy_policy.html in the assets.
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java).putExtra("type", 0)
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        // Idling the main looper runs the posted error handling before the WebView is read.
        ShadowLooper.idleMainLooper()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).lastLoadedUrl)
    }
}

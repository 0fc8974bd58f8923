/*
 * Checks the per-tool trial gate of FuncSwitchUtils against a backend by driving the compress
 * screen. setUp fetches the switch config from a default backend and writes a small picture file.
 * tearDown fetches the default config again, logs out and resets RxJava hooks, because the fetched
 * config and the login state outlive a single test.
 */
package com.galtador.npgcao.napzi

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import backend.BackendServer
import com.galtador.npgcao.napzi.activity.PicCompressActivity
import com.galtador.npgcao.napzi.config.AdManager
import com.galtador.npgcao.napzi.util.FuncSwitchUtils
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The trial gate, through PicCompressActivity's 完成 (showAd -> compress -> recordFuncUse). */
@RunWith(RobolectricTestRunner::class)
class FuncSwitchUtilsTest {
    private lateinit var server: BackendServer
    private lateinit var picture: String

    @Before
    fun setUp() {
        server = TestBackend.start()
        FuncSwitchUtils.fetchSwitchConfig()
        TestBackend.idle()
        picture = pictureFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
    }

    @After
    fun tearDown() {
        server.stop()
        server = TestBackend.start() // leaves if_need_vip off for later tests
        FuncSwitchUtils.fetchSwitchConfig()
        TestBackend.idle()
        server.stop()
        AdManager.getInstance().logout()
        RxJavaPlugins.reset()
    }

    /** Clicks 完成 and waits for the compression to finish the screen. */
    private fun compress(): PicCompressActivity {
        val intent = Intent(App.getInstance(), PicCompressActivity::class.java)
        val activity = Robolectric.buildActivity(PicCompressActivity::class.java, intent.putExtra("Picture", picture)).setup().get()
        activity.findViewById<View>(R.id.topbar_right_btn).performClick()
        // Polls up to 20 times, 100 ms apart, about two seconds in all. It returns the activity
        // whether or not the screen finished, so callers can assert either outcome.
        repeat(20) { if (!activity.isFinishing) { Thread.sleep(100); TestBackend.idle() } }
        return activity
    }

    @Test
    fun firstUseAllowedSecondRefusedPerTool() {
        assertTrue(compress().isFinishing)
        // A second run of the same tool is refused with a VIP toast, while another tool,
        // funcImageFormat, is still allowed.
        assertFalse(compress().isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("VIP"))
        assertTrue(FuncSwitchUtils.canUseFunc("funcImageFormat"))
    }

    @Test
    fun ifNeedVipRefusesFreeUser() {
        // Swaps in a backend with if_need_vip on and fetches the config again, so even the first
        // run is refused.
        server.stop()
        server = TestBackend.start(needVip = true)
        FuncSwitchUtils.fetchSwitchConfig()
        TestBackend.idle()
        assertFalse(compress().isFinishing)
    }

    @Test
    fun vipPasses() {
        // A VIP user passes the gate on both runs and keeps the flag.
        AdManager.getInstance().apply { isVip = true; userId = "vip" }
        assertTrue(compress().isFinishing)
        assertTrue(compress().isFinishing)
        assertTrue(AdManager.getInstance().isVip)
    }
}

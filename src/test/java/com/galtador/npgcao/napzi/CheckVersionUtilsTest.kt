/*
 * Runs the version check and the VIP check against a local backend under Robolectric. Each test
 * starts its own BackendServer through TestBackend. tearDown stops that server, logs out and
 * resets all RxJava hooks, so no state carries into the next test.
 */
package com.galtador.npgcao.napzi

import backend.BackendServer
import com.galtador.npgcao.napzi.activity.MainActivity
import com.galtador.npgcao.napzi.config.AdManager
import com.galtador.npgcao.napzi.util.CheckVersionUtils
import com.galtador.npgcao.napzi.util.FuncSwitchUtils
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CheckVersionUtilsTest {
    private lateinit var server: BackendServer

    @After
    fun tearDown() {
        server.stop()
        AdManager.getInstance().logout()
        RxJavaPlugins.reset()
    }

    @Test
    fun updateDialogShowsForOlderVersionOnly() {
        // With a latest of 126, launching MainActivity shows the forced update dialog, built from
        // that backend answer.
        server = TestBackend.start(latest = 126)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestBackend.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("版本更新", shadowOf(dialog).title)
        assertEquals("更新版本：1.2.6\n修复", shadowOf(dialog).message.toString())
        assertFalse(shadowOf(dialog).isCancelable) // isRenew 1: forced

        server.stop()
        // A latest of 125 counts as no update: the callback gets 201 and no new dialog is created,
        // so the latest dialog is still the same object.
        server = TestBackend.start(latest = 125)
        var code = 0
        CheckVersionUtils.checkAppVersion { code = it }
        TestBackend.idle()
        assertEquals(201, code)
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun vipMismatchLogsOut() {
        server = TestBackend.start()
        // A local VIP flag for userId free that the backend does not confirm is expected to be
        // cleared by fetchUserVip.
        AdManager.getInstance().apply { isVip = true; userId = "free" }
        FuncSwitchUtils.fetchUserVip()
        TestBackend.idle()
        assertFalse(AdManager.getInstance().isVip)
    }
}

/*
 * Robolectric tests of the home screen. They cover the tab and tool layout, opening a grid picture
 * in the preview and saving it, and the banner and ad dialog for free and VIP users. startMain
 * waits for the picture grid to fill and then lays it out, because view holders exist only for
 * laid-out items.
 */
package com.galtador.npgcao.napzi

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.view.ImagePreviewActivity
import com.galtador.npgcao.napzi.activity.MainActivity
import com.galtador.npgcao.napzi.activity.PicCompressActivity
import com.galtador.npgcao.napzi.config.AdManager
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun startMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { grid.adapter!!.itemCount > 0 }
        // A 1080x1920 layout gives the first grid items view holders, which
        // findViewHolderForAdapterPosition needs.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        return activity
    }

    @Test
    fun launcherShowsHomeTab() {
        val activity = startMain()
        assertEquals(2, activity.findViewById<QMUITabSegment>(R.id.tabs).tabCount)
        assertEquals("首页", activity.findViewById<QMUITopBarLayout>(R.id.topBar).topBar.title.toString())
        for (id in listOf(R.id.qib_filter, R.id.qib_mosaic, R.id.qib_crop, R.id.qib_revolve, R.id.qib_compress, R.id.qib_change))
            assertTrue(activity.findViewById<View>(id).isShown)
        assertEquals(6, activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun gridPictureOpensPreviewAndGrantedDownloadSavesIt() {
        val activity = startMain()
        activity.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(ImagePreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Grid position 1 maps to the asset 2.png, so positions are one less than the file
        // numbers.
        assertEquals("file:///android_asset/dongman/2.png", ImagePreview.getInstance().getImageInfoList()[0].originUrl)

        val app = activity.application
        // Grants all-files access and adds an external directory, so the preview's download button
        // can write into the public Pictures directory.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        val preview = Robolectric.buildActivity(ImagePreviewActivity::class.java).setup().get()
        val root = preview.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until root.childCount).map { root.getChildAt(it) }.first { it is Button }.performClick()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        waitFor { !pictures.list().isNullOrEmpty() }
        assertTrue(pictures.listFiles()!!.single().name.endsWith("2.png"))
    }

    @Test
    fun adsShowUnlessVip() {
        // With IO work on the trampoline scheduler, loadAdConfig runs its request on this thread,
        // so the config is loaded before the server stops. The finally block removes the handler
        // even if loading throws.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val server = BackendServer.start()
        try {
            AdManager.getInstance().loadAdConfig()
            TestBackend.idle()
        } finally {
            server.stop()
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val banner = controller.get().findViewById<ViewGroup>(R.id.bannerView)
        assertEquals(1, banner.childCount)
        AdManager.getInstance().isVip = true
        // Pausing and resuming makes the screen read the VIP flag again, and the banner is
        // expected to empty.
        controller.pause().resume()
        assertEquals(0, banner.childCount)
        AdManager.getInstance().logout()

        // A free user's allowed tool run shows the ad first and goes on when it is closed.
        val picture = pictureFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val intent = Intent(App.getInstance(), PicCompressActivity::class.java).putExtra("Picture", picture)
        val tool = Robolectric.buildActivity(PicCompressActivity::class.java, intent).setup().get()
        tool.findViewById<View>(R.id.topbar_right_btn).performClick()
        // The tool does not finish on the first click because the ad dialog comes first. Its
        // positive button lets the run go on and finish.
        assertFalse(tool.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { tool.isFinishing }
    }
}

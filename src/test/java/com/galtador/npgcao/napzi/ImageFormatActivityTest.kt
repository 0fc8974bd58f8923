/*
 * Drives the image format screen end to end. It starts with one picked JPEG, adds a second through
 * the picker result, chooses png from the format popup and saves. Both outputs must land in the
 * save directory as real PNG files.
 */
package com.galtador.npgcao.napzi

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.galtador.npgcao.napzi.activity.ImageFormatActivity
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.ui.MediaPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageFormatActivityTest {
    /**
     * Writes a 40x30 JPEG of one colour into the cache directory and wraps its path in a
     * MediaModel, the way the picker returns it.
     */
    private fun picture(name: String, color: Int) = MediaModel(
        File(App.getInstance().cacheDir, name).also { f ->
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }.path
    )

    /**
     * Searches the view tree depth-first for the first ListView and returns null when there is
     * none.
     */
    private fun findList(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findList(g.getChildAt(it)) } }

    @Test
    fun convertsPickedPicturesToPng() {
        // Clears the FuncSwitchConfig preferences and empties the save directory, so earlier tests
        // neither block the run nor add files to the count below.
        App.getInstance().getSharedPreferences("FuncSwitchConfig", 0).edit().clear().commit()
        val saveDir = File(App.getInstance().getSavePath())
        saveDir.listFiles()?.forEach { it.delete() }
        val intent = Intent(App.getInstance(), ImageFormatActivity::class.java)
            .putParcelableArrayListExtra("models", arrayListOf(picture("a.jpg", Color.RED)))
        val activity = Robolectric.buildActivity(ImageFormatActivity::class.java, intent).setup().get()
        val size = activity.findViewById<TextView>(R.id.tv_picker_size)!!
        assertEquals("已选择1张图片", size.text.toString())

        // 添加: the picker returns a second picture.
        activity.findViewById<View>(R.id.ll_picker)!!.performClick()
        val picked = Intent().putParcelableArrayListExtra(MediaPickerActivity.EXTRA_DATA, arrayListOf(picture("b.jpg", Color.BLUE)))
        // Hands the picker intent that the click started back to the activity with RESULT_OK and
        // the second picture, as if the user had picked it.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        assertEquals("已选择2张图片", size.text.toString())

        // png from the format popup, then 保存.
        activity.findViewById<View>(R.id.ll_format)!!.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // Position 3 of the popup list is the png entry, as the next assertion checks.
        findList(popup.contentView)!!.performItemClick(null, 3, 3)
        assertEquals("png", activity.findViewById<TextView>(R.id.tv_format)!!.text.toString())
        activity.findViewById<View>(R.id.qib_save)!!.performClick()
        waitFor { activity.isFinishing }
        val files = saveDir.listFiles()!!
        assertEquals(2, files.size)
        files.forEach {
            assertTrue(it.name.endsWith(".png"))
            assertEquals("PNG", String(it.readBytes(), 1, 3)) // PNG magic
        }
    }
}

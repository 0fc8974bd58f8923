/*
 * Checks StickerModel's fixed lists against the app's resources, and the setSingleClickListener
 * throttle on a plain View and on a CheckBox.
 */
package com.galtador.npgcao.napzi

import android.graphics.BitmapFactory
import android.view.View
import android.widget.CheckBox
import com.galtador.npgcao.napzi.entity.StickerModel
import com.galtador.npgcao.napzi.util.click.setSingleClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StickerModelTest {
    private val res = RuntimeEnvironment.getApplication().resources

    @Test
    fun stickerSetsAndFixedIdsResolveToPictures() {
        val sets = listOf(StickerModel.stickerModel1, StickerModel.stickerModel2, StickerModel.stickerModel3, StickerModel.stickerModel4)
        // Sizes per set in order, 127 stickers in all, each checked in the loop below.
        assertEquals(listOf(39, 37, 23, 28), sets.map { it.size })
        for (model in sets.flatten()) {
            assertEquals("mipmap", res.getResourceTypeName(model.icon))
            // checkIcon only has to open and decode as a bitmap; its resource type is not checked,
            // unlike icon's.
            assertNotNull(BitmapFactory.decodeStream(res.openRawResource(model.checkIcon)))
        }
        for (model in StickerModel.stickerTypeModel + StickerModel.maskShapeModel) {
            assertEquals("mipmap", res.getResourceTypeName(model.icon))
            assertEquals("mipmap", res.getResourceTypeName(model.checkIcon))
        }
    }

    @Test
    fun singleClickDropsClicksWithinTheIntervalButNotOnCheckables() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setSingleClickListener(View.OnClickListener { clicks++ }, 100)
        view.performClick()
        view.performClick()
        // Two clicks in a row fall within 100 ms, so the second is dropped; after the 150 ms sleep
        // the next one passes.
        assertEquals(1, clicks)
        Thread.sleep(150)
        view.performClick()
        assertEquals(2, clicks)

        val box = CheckBox(RuntimeEnvironment.getApplication())
        box.setSingleClickListener(View.OnClickListener { clicks++ }, 100)
        box.performClick()
        box.performClick()
        // Both CheckBox clicks count, taking clicks from 2 to 4, so checkable views are not
        // throttled.
        assertEquals(4, clicks)
    }
}

/*
 * Checks that each row of the Mine tab opens its screen. Three rows open PrivacyActivity with type
 * 0, 1 or 2, and the about row opens AboutUsActivity.
 */
package com.galtador.npgcao.napzi

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galtador.npgcao.napzi.activity.AboutUsActivity
import com.galtador.npgcao.napzi.activity.MainActivity
import com.galtador.npgcao.napzi.activity.PrivacyActivity
import com.galtador.npgcao.napzi.loginAndVip.ui.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    @Test
    fun rowsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.pager)!!.currentItem = 1
        // Switching to page 1 and idling the main looper creates the MineFragment view searched
        // below.
        ShadowLooper.idleMainLooper()
        val mine = activity.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        for ((row, type) in listOf(R.id.tv_privacy_policy to 0, R.id.tv_user_agreement to 1, R.id.tv_buy_notice to 2)) {
            mine.findViewById<View>(row).performClick()
            // nextStartedActivity consumes the intent, so each pass of the loop sees only the
            // activity its own click started. The -1 default fails the check when no type extra
            // was passed.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(PrivacyActivity::class.java.name, started.component!!.className)
            assertEquals(type, started.getIntExtra("type", -1))
        }
        mine.findViewById<View>(R.id.tv_about_us).performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

// Stand-in for BigImageViewPager's download click listener (not served here).
package cc.shinichi.library.view.a

import android.app.Activity
import android.view.View

interface d {
    /** The download button at [index] was clicked. */
    fun b(activity: Activity?, view: View?, index: Int)

    /** True when the app downloads the picture itself. */
    fun a(): Boolean
}

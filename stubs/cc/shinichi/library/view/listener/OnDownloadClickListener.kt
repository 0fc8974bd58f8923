// Stand-in for BigImageViewPager's download click listener (not served here).
package cc.shinichi.library.view.listener

import android.app.Activity
import android.view.View

interface OnDownloadClickListener {
    /** The download button at [index] was clicked. */
    fun onClick(activity: Activity?, view: View?, index: Int)

    /** True when the app downloads the picture itself. */
    fun isInterceptDownload(): Boolean
}

// Stand-in for the ad network (no real ads): a plain banner view, and a full-screen "ad" that the
// user closes before the app goes on.
package ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

object AdStandIn {
    fun banner(context: Context): View = TextView(context).apply {
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        minHeight = (50 * context.resources.displayMetrics.density).toInt()
    }

    fun show(activity: Activity, onClosed: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("广告")
            .setMessage("广告位")
            .setCancelable(false)
            .setPositiveButton("关闭") { _, _ -> onClosed() }
            .show()
    }
}

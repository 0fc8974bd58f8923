// Stand-in for MagicShow (not served here): the context the library works with, set by the app.
package com.zero.magicshow.common.utils

import android.content.Context

object MagicParams {
    @JvmField
    var context: Context? = null
}

/*
 * Throttles clicks on a View by keeping the last accepted click time in a view tag. Clicks that
 * come too soon after it are ignored.
 */
package com.galtador.npgcao.napzi.util.click

import android.view.View
import android.widget.Checkable

val View.lastClickTime: Long
    get() {
        val savedTime = getTag(1766613352) as? Long
        return savedTime ?: 0L
    }

fun View.setSingleClickListener(onClickListener: View.OnClickListener, delayMs: Long = 200) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // With delayMs 200, a click 150 ms after the last accepted one is dropped and one at 250
        // ms runs; Checkable views always pass.
        if (now - lastClickTime > delayMs || this is Checkable) {
            setLastClickTime(now)
            onClickListener.onClick(this)
        }
    }
}

fun View.setLastClickTime(time: Long) {
    setTag(1766613352, time)
}

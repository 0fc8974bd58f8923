/*
 * Reads the main_channel string resource; App must already be created.
 */
package com.galtador.npgcao.napzi.loginAndVip.model

import com.galtador.npgcao.napzi.App
import com.galtador.npgcao.napzi.R

/** The app's distribution channel. */
object ChannelIdConfig {
    @JvmStatic
    fun getValue(): String = App.getContext().getString(R.string.main_channel)
}

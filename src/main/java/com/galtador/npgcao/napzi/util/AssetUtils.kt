package com.galtador.npgcao.napzi.util

import com.galtador.npgcao.napzi.App

object AssetUtils {
    /** The text of the asset [name]. */
    @JvmStatic
    fun getJson(name: String): String = App.getInstance().assets.open(name).bufferedReader().use { it.readText() }
}

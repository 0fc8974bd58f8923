package com.galtador.npgcao.napzi.ad

import com.galtador.npgcao.napzi.App
import com.galtador.npgcao.napzi.util.SpUtils

/** The 个性化推荐 switch of the Mine tab (on by default), kept across starts. */
object OpNoticeStore {
    private fun sp() = SpUtils(App.getContext(), "op_notice")

    @JvmStatic
    fun opNoticeState(): Boolean = sp().get("state", true)

    @JvmStatic
    fun setOpNoticeState(on: Boolean) = sp().put("state", on)
}

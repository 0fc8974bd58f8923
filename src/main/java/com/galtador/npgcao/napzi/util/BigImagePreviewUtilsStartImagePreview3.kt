package com.galtador.npgcao.napzi.util

/**
 * No-op default for an (Int) -> Unit event callback; every code is ignored.
 */
internal object BigImagePreviewUtilsStartImagePreview3 :
    Function1<Int, Unit> {
    override fun invoke(i: Int) {
    }
}

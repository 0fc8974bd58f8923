package com.galtador.npgcao.napzi.util

/**
 * No-op default for checkAppVersion's event, so callers may leave it out.
 */
internal object CheckVersionUtilsCheckAppVersion1 : Function1<Int, Unit> {
    override fun invoke(i: Int) {
    }

}

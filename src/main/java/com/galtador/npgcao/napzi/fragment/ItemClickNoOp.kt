/*
 * A shared callback object that ignores the Int it receives.
 */
package com.galtador.npgcao.napzi.fragment

internal object ItemClickNoOp : kotlin.Function1<Int, Unit> { override fun invoke(p1: Int) {} }

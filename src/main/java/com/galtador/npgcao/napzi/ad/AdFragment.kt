/*
 * A base fragment with an empty init, so subclasses supply only getLayoutId.
 */
package com.galtador.npgcao.napzi.ad

import com.galtador.npgcao.napzi.base.BaseFragment

abstract class AdFragment : BaseFragment() {
    override fun init() {}
}

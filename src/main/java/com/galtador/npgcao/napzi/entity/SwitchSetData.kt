/*
 * Mutable holder for if_need_vip and payReferer, both given defaults.
 */
package com.galtador.npgcao.napzi.entity

class SwitchSetData {
    var if_need_vip = false
    var payReferer = ""
}

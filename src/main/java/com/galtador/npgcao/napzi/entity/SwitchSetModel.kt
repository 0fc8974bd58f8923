/*
 * Wraps a code, a message and a SwitchSetData payload that starts as a fresh instance.
 */
package com.galtador.npgcao.napzi.entity

class SwitchSetModel {
    var code = 0
    var msg = ""
    var data = SwitchSetData()
}

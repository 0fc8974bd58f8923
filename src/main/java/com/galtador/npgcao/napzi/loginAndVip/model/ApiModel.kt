package com.galtador.npgcao.napzi.loginAndVip.model

/** api/userIsVip's reply: code -1 for an unknown user. */
class ApiModel {
    var code = 0
    var obj = VipState()

    class VipState {
        var isVip = 0
    }
}

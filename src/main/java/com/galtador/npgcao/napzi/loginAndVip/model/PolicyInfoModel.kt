package com.galtador.npgcao.napzi.loginAndVip.model

/** Answer of api/getPolicyInfo: the privacy page's path under `m/`. */
class PolicyInfoModel {
    var code = 0
    var obj = PolicyInfo()
}

class PolicyInfo {
    var pageUrl = ""
}

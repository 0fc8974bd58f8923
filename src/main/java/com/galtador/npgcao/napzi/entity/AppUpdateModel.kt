package com.galtador.npgcao.napzi.entity

/** api/appIsRenew's update info; isRenew 1 = forced update. */
class AppUpdateModel {
    var isRenew = 0
    var apkUrl = ""
    var versionName = ""
    var renewContent = ""
}

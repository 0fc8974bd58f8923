/*
 * Status code and AppUpdateModel body of an update reply.
 */
package com.galtador.npgcao.napzi.entity

class AppUpdateResp {
    var code = 0
    var obj = AppUpdateModel()
}

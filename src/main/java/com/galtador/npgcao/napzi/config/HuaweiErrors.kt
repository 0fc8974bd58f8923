package com.galtador.npgcao.napzi.config

/** Customer-service settings of the About us screen (rows hidden by default). */
object HuaweiErrors {
    var showCustomerService = false
    var customerServiceQq = ""
}

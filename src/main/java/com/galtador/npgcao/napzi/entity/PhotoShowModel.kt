package com.galtador.npgcao.napzi.entity

/** A picture of the home grid. */
class PhotoShowModel {
    var img = ""
}

package com.galtador.npgcao.napzi.util

/** Names for new files. */
object FileNameUtils {
    private var last = 0L

    /** A name from the time in milliseconds; later calls never repeat it, even within one millisecond. */
    @JvmStatic
    @Synchronized
    fun getFileName(): String {
        last = maxOf(System.currentTimeMillis(), last + 1)
        return "IMG_$last"
    }
}

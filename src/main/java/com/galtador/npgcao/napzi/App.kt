/*
 * Sets up the process-wide application object: it keeps the instance for the static getters,
 * points RxHttp at the server address resource, prints otherwise unhandled RxJava errors, and
 * starts UpdateAppUtils.
 */
package com.galtador.npgcao.napzi

import android.app.Application
import android.content.Context
import android.os.Environment
import io.reactivex.plugins.RxJavaPlugins
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils
import java.io.File

class App : Application() {
    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance

        @JvmStatic
        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first, so the getters work from here on; before this line the lateinit
        // getters throw.
        instance = this
        RxHttp.baseUrl = getString(R.string.server_address)
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        UpdateAppUtils.init(this)
    }

    /** Folder of the saved pictures, in the gallery's Pictures folder. */
    fun getSavePath(): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "napzi")
        dir.mkdirs()
        return dir.absolutePath
    }
}

package com.galtador.npgcao.napzi.config

import com.galtador.npgcao.napzi.App
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.util.SpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

/** The user's VIP state and the ad setting. */
class AdManager private constructor() {
    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance() = instance
    }

    class AdConfigModel {
        var code = 0
        var obj = AdConfig()
    }

    class AdConfig {
        var adClosed = true
    }

    var isVip = false
    var userId = ""

    /** The backend's last ad setting, kept for the next start; no ads until it turns them on. */
    private fun adConfig() = SpUtils(App.getInstance(), "AdConfig")

    fun loadAdConfig() {
        RxHttp.postForm("api/getAdConfig")
            .v("appid", "YOUR_APP_ID")
            .v("channel", App.getInstance().getString(R.string.main_channel))
            .c(AdConfigModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == 200) adConfig().put("adClosed", it.obj.adClosed) }, { })
    }

    /** VIP users are 纯净无广告. */
    fun isAdClosed(): Boolean = isVip || adConfig().get("adClosed", true)

    fun logout() {
        isVip = false
        userId = ""
    }
}

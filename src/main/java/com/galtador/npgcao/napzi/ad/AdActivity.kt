package com.galtador.npgcao.napzi.ad

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import ads.AdStandIn
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.base.BaseActivity
import com.galtador.npgcao.napzi.config.AdManager
import com.galtador.npgcao.napzi.util.FuncSwitchUtils

/** Runs the trial gate and the ads before a tool goes on in [onLayoutReady]. */
abstract class AdActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bannerView = findViewById<ViewGroup>(R.id.bannerView)
        if (bannerView != null && !AdManager.getInstance().isAdClosed()) {
            bannerView.addView(AdStandIn.banner(this))
        }
    }

    /** Trial gate for the tool [key]: allowed -> (ad) -> [onLayoutReady]; refused -> VIP needed. */
    fun showAd(key: String) {
        if (!FuncSwitchUtils.canUseFunc(key)) {
            Toast.makeText(this, "免费次数已用完，开通VIP后可继续使用", Toast.LENGTH_SHORT).show()
            return
        }
        if (AdManager.getInstance().isAdClosed()) onLayoutReady()
        else AdStandIn.show(this) { onLayoutReady() }
    }

    open fun onLayoutReady() {}
}

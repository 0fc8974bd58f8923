/*
 * Shows one of three legal pages in a web view, chosen by the integer "type" extra. Type 0, which
 * is also the default when the extra is absent, asks the server for the privacy-policy page URL.
 * Type 2 loads a bundled purchase-notice page, and any other value loads the bundled user
 * agreement. The server path falls back to the bundled privacy policy on a non-200 code or a
 * failed request. Whichever page finishes loading, applyPageScripts then fills in the company
 * name, app name and optional texts by calling JavaScript functions that the page is expected to
 * define.
 */
package com.galtador.npgcao.napzi.activity

import android.content.Context
import android.view.View
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.ad.OpNoticeStore
import com.galtador.npgcao.napzi.base.BaseActivity
import com.galtador.npgcao.napzi.loginAndVip.model.ChannelIdConfig
import com.galtador.npgcao.napzi.loginAndVip.model.PolicyInfoModel
import com.galtador.npgcao.napzi.view.ProgressWebView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

class PrivacyActivity : BaseActivity() {

    /**
     * The key "type" must match the one read in init; a null context starts nothing.
     */
    companion object Launcher {
        @JvmStatic
        fun launch(context: Context?, type: Int) {
            if (context != null) {
                context.startActivity<PrivacyActivity>(
                    "type" to type
                )
            }
        }
    }

    class PolicyInfoParser : SimpleParser<PolicyInfoModel>()

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { onCloseClick(it) }

        val type = intent.getIntExtra("type", 0)

        findViewById<ProgressWebView>(R.id.webView).settings.defaultTextEncodingName = "UTF-8"
        // The listener is set before any loadUrl, so it fires for the first page. It fires again
        // for each later load, including the fallback asset, so the scripts run on whichever page
        // ends up shown.
        findViewById<ProgressWebView>(R.id.webView).setOnPageFinishedListener {
            applyPageScripts(type)
        }

        when (type) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("隐私政策")
                loadPolicy()
            }

            2 -> {
                // 本地 HTML 直接加载，无需请求接口
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("购买须知")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/vip.html")
            }

            else -> {
                // 本地 HTML 直接加载，无需请求接口
                findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("用户协议")
                findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }

    private fun loadPolicy() {
        showLoading("加载中...")
        // The reply is parsed straight into PolicyInfoModel. RxLife binds the subscription to this
        // activity so its callbacks end with the activity.
        RxHttp.postForm("api/getPolicyInfo")
            .v("umengid", "com.galtador.npgcao.napzi")
            .v("channelId", ChannelIdConfig.getValue())
            .asParser(PolicyInfoParser())
            .to(RxLife.to(this))
            .subscribe(
                { info ->
                    onPolicyLoaded(info)
                },
                { e ->
                    onPolicyError(e)
                }
            )
    }

    private fun onPolicyLoaded(info: PolicyInfoModel) {
        hideLoading()
        println("onNext: $info")
        // Only code 200 uses the server page. Its relative pageUrl is joined to the server_address
        // resource with an "m/" segment, e.g. pageUrl "p.html" gives server_address + "m/p.html".
        if (info.code == 200) {
            findViewById<ProgressWebView>(R.id.webView).loadUrl(getString(R.string.server_address) + "m/${info.obj.pageUrl}")
        } else {
            findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    private fun onPolicyError(e: Throwable) {
        hideLoading()
        println("onError: ${e.printStackTrace()}")
        findViewById<ProgressWebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")
    }

    private fun onCloseClick(v: View?) {
        finish()
    }

    /**
     * Company and app name come from string resources and are sent to every page. The VIP feature
     * list goes only to the purchase-notice page (type 2), and the personalised-ad notice only
     * when OpNoticeStore reports it switched on.
     */
    private fun applyPageScripts(type: Int) {
        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setCompany('${getString(R.string.app_company)}')") { value: String ->
            onCompanyScriptDone(value)
        }

        findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("textModify('${getString(R.string.app_name)}')") { value: String ->
            onAppNameScriptDone(value)
        }

        if (type == 2) {
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setVipContent('图片滤镜、橡皮擦、格式转换、纯净无广告')") { value: String ->
                onVipScriptDone(value)
            }
        }

        val noticeOn: Boolean = OpNoticeStore.opNoticeState()
        if (noticeOn) {
            val text =
                "3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低"
            findViewById<ProgressWebView>(R.id.webView).evaluateJavascript("setNotice('$text')") { value: String ->
                onNoticeScriptDone(value)
            }
        }
    }

    /**
     * These result callbacks for the injected scripts do nothing with the returned value.
     */
    private fun onCompanyScriptDone(value: String) {
    }

    private fun onAppNameScriptDone(value: String) {
    }

    private fun onVipScriptDone(value: String) {
    }

    private fun onNoticeScriptDone(value: String) {
    }
}

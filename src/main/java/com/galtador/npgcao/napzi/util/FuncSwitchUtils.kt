/*
 * Limits feature use for non-VIP users with a per-feature counter and a server switch. The counter
 * lives in a preferences store named FuncSwitchConfig. fetchSwitchConfig loads switch data
 * asynchronously into switchData. Until a reply with code 200 arrives, switchData is null and
 * isVipRequired is false. canUseFunc lets VIP users through, refuses everyone else when the switch
 * demands VIP, and otherwise allows a feature only while its counter is 0; recordFuncUse raises
 * that counter. fetchUserVip compares the server's VIP state with the local flag and logs out when
 * they disagree.
 */
package com.galtador.npgcao.napzi.util

import com.galtador.npgcao.napzi.App
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.config.AdManager
import com.galtador.npgcao.napzi.entity.SwitchSetData
import com.galtador.npgcao.napzi.entity.SwitchSetModel
import com.galtador.npgcao.napzi.loginAndVip.model.ApiModel
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

object FuncSwitchUtils {
    /**
     * Null until a successful switch reply; it is written only by handleSwitchConfig on the main
     * thread.
     */
    private var switchData: SwitchSetData? = null

    /**
     * 记录功能使用次数
     *
     * @param funName 功能名称
     */
    @JvmStatic
    fun recordFuncUse(funName: String) {
        if (AdManager.getInstance().isVip) return
        val sp = getConfigStore()
        // When the switch demands VIP, uses are not counted, since canUseFunc refuses them anyway.
        if (isVipRequired()) return
        // 获取当前使用次数，增加后再保存
        val key = "FuncUseCount" + funName
        // The key is the prefix followed by funName, and a missing key reads as 0.
        sp.put(key, sp.get(key, 0) + 1)
    }

    /**
     * 判断功能是否可用
     *
     * @param funName 功能名称
     * @return true: 可用；false: 不可用
     */
    @JvmStatic
    fun canUseFunc(funName: String): Boolean {
        // The VIP check finishes later on the main thread, so it cannot change this call's answer;
        // the isVip read below uses the local flag as it stands now.
        fetchUserVip()
        // VIP 用户直接放开
        if (AdManager.getInstance().isVip) return true
        val sp = getConfigStore()
        // 免费用户仅允许使用一次
        val count = sp.get("FuncUseCount" + funName, 0)
        if (isVipRequired()) return false
        // Worked example: count 0 returns true, and after one recordFuncUse the count is 1 and the
        // method returns false.
        return count < 1
    }

    @JvmStatic
    fun fetchSwitchConfig() {
        val req = RxHttp.postForm("api/switch/getSwitchValueByParam")
        req.v("appid", "YOUR_APP_ID")
        req.v("channel", App.getInstance().getString(R.string.main_channel))
        req.c(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleSwitchConfig(it) }
    }

    private fun handleSwitchConfig(model: SwitchSetModel) {
        if (model.code == 200) {
            switchData = model.data
        }
    }

    private fun getConfigStore(): SpUtils {
        return SpUtils(App.getInstance(), "FuncSwitchConfig")
    }

    private fun isVipRequired(): Boolean {
        // A null switchData, or a null if_need_vip, counts as not required.
        return switchData?.if_need_vip == true
    }

    @JvmStatic
    fun fetchUserVip() {
        val userVip = RxHttp.postForm("api/userIsVip")
        userVip.v("appid", "YOUR_APP_ID")
        userVip.v("userId", AdManager.getInstance().userId)
        userVip.c(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleVipResult(it) }
    }

    private fun handleVipResult(body: ApiModel) {
        if (body.code == 200) {
            val obj = body.obj
            // Logs out when local VIP is set and the server says 0, or when local VIP is unset and
            // the server says 1; any other combination keeps the session.
            if (AdManager.getInstance().isVip && obj.isVip == 0
                || !AdManager.getInstance().isVip && obj.isVip == 1
            ) {
                AdManager.getInstance().logout()
            }
        } else if (body.code == -1) {
            AdManager.getInstance().logout()
        }
    }

    fun getPayReferer(): String {
        // Returns an empty string until switch data has loaded, or when payReferer is null.
        return switchData?.payReferer ?: ""
    }
}

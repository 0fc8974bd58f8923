/*
 * Binds the Mine tab's rows: the recommend switch starts from OpNoticeStore and writes back to it,
 * and each text row opens its page.
 */
package com.galtador.npgcao.napzi.loginAndVip.ui

import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.activity.AboutUsActivity
import com.galtador.npgcao.napzi.activity.PrivacyActivity
import com.galtador.npgcao.napzi.ad.OpNoticeStore
import com.galtador.npgcao.napzi.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

/** The 我的 tab: the 个性化推荐 switch, the policy pages and About us. */
class MineFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun init() {
        topBar.setTitle("我的")
        // The state is set before the listener is attached, so this initial value is not written
        // back.
        sw_recommend.isChecked = OpNoticeStore.opNoticeState()
        sw_recommend.setOnCheckedChangeListener { _, on -> OpNoticeStore.setOpNoticeState(on) }
        // Each row passes its own number to PrivacyActivity.launch: 1 for the agreement row, 0 for
        // privacy and 2 for the purchase notice.
        tv_user_agreement.setOnClickListener { PrivacyActivity.launch(mContext, 1) }
        tv_privacy_policy.setOnClickListener { PrivacyActivity.launch(mContext, 0) }
        tv_buy_notice.setOnClickListener { PrivacyActivity.launch(mContext, 2) }
        tv_about_us.setOnClickListener { mContext.startActivity<AboutUsActivity>() }
    }
}

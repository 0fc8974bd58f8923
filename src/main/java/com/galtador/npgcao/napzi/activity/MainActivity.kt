/*
 * Hosts the main screen: a two-tab bar bound to a non-swipeable pager that holds the home and mine
 * fragments. init also starts loading the ad config, the function switch config and a version
 * check. onResume drops any banner views once the ad manager reports ads closed.
 */
package com.galtador.npgcao.napzi.activity

import androidx.core.content.ContextCompat
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.base.BaseFragment
import com.galtador.npgcao.napzi.fragment.HomeFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : com.galtador.npgcao.napzi.ad.AdActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        overridePendingTransition(R.anim.right_in, R.anim.left_out)
        setupTabs()
        setupPager()
        com.galtador.npgcao.napzi.config.AdManager.getInstance().loadAdConfig()
        com.galtador.npgcao.napzi.util.FuncSwitchUtils.fetchSwitchConfig()
        com.galtador.npgcao.napzi.util.CheckVersionUtils.checkAppVersion()
    }

    override fun onResume() {
        super.onResume()
        // Banner views are removed only when ads are closed and the container actually holds
        // children.
        if (com.galtador.npgcao.napzi.config.AdManager.getInstance()
                .isAdClosed() && bannerView.childCount > 0
        ) {
            bannerView.removeAllViews()
        }
    }

    private fun setupTabs() {
        // Swiping is off, so pages change only through the tabs.
        pager.setSwipeable(false)
        // The same 10dp size is used for both normal and selected text.
        val tabTextSize = QMUIDisplayHelper.dp2px(this, 10)
        val builder = tabs.tabBuilder()
        builder.setSelectedIconScale(1F)
        builder.setTextSize(tabTextSize, tabTextSize)
        builder.setColor(
            ContextCompat.getColor(mContext, R.color.colorTabbarText),
            ContextCompat.getColor(mContext, R.color.colorPrimary)
        )
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)
        // Tab order must match the fragment order in setupPager, because the pager is bound to
        // these tabs by position.
        tabs.addTab(buildTab(builder, R.drawable.tab_home_def, R.drawable.tab_home, "首页"))
        tabs.addTab(
            buildTab(
                builder,
                R.drawable.tab_mine_def,
                R.drawable.tab_mine,
                "我的"
            )
        )
        tabs.notifyDataChanged()
    }

    // The builder is shared, so each call overwrites only the drawables and text. The size, colour
    // and icon settings from setupTabs carry over to every tab.
    private fun buildTab(
        builder: QMUITabBuilder,
        ic_def: Int,
        ic_selected: Int,
        title: String
    ): QMUITab {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, ic_def))
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, ic_selected))
        builder.setText(title)
        return builder.build(this)
    }

    private fun setupPager() {
        val fragmentList = ArrayList<BaseFragment>()
        fragmentList.add(HomeFragment())
        fragmentList.add(com.galtador.npgcao.napzi.loginAndVip.ui.MineFragment())
        pager.adapter = com.galtador.npgcao.napzi.adapter.FragmentAdapter(supportFragmentManager, fragmentList)
        // Setting the limit to the fragment count keeps both pages alive instead of recreating
        // them on switch.
        pager.offscreenPageLimit = fragmentList.size
        // Passing false keeps the tabs built in setupTabs instead of rebuilding them from adapter
        // titles.
        tabs.setupWithViewPager(pager, false)
    }
}

/*
 * Shows the about screen: a title bar with a back button, a fixed version label and, only when the
 * config flag showCustomerService is set, a customer-service QQ number with working hours.
 */
package com.galtador.npgcao.napzi.activity

import android.annotation.SuppressLint
import android.view.View
import com.galtador.npgcao.napzi.R
import com.galtador.npgcao.napzi.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        tv_app_version.text = "V1.2.5"
        // When the flag is off, both service views are set to GONE so they take no layout space;
        // the text is only filled in the visible branch.
        if (com.galtador.npgcao.napzi.config.HuaweiErrors.showCustomerService) {
            tv_customer_service.visibility = View.VISIBLE
            tv_service_des.visibility = View.VISIBLE
            tv_customer_service.text = "客服QQ: ${com.galtador.npgcao.napzi.config.HuaweiErrors.customerServiceQq}"
            tv_service_des.text =
                "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        } else {
            tv_customer_service.visibility = View.GONE
            tv_service_des.visibility = View.GONE
        }
    }
}

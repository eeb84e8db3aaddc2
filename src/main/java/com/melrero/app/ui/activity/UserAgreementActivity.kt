/*
 * Shows the user agreement: it sets up the header, with its title and a back button that finishes
 * the activity, and loads the agreement page into a WebView.
 */
package com.melrero.app.ui.activity

import android.view.View
import com.melrero.app.R
import com.melrero.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_user_agreement.*

class UserAgreementActivity : BaseActivity() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_user_agreement
    }

    override fun initData() {

    }

    override fun initView() {
        layout_head.setBackgroundColor(resources.getColor(R.color.status_color))
        tv_title.text = this@UserAgreementActivity.getText(R.string.user_agreement)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // The page loads over plain HTTP when the view is initialised; initData and start do
        // nothing.
        web_view.loadUrl("http://agreement.example/protocol.html")
    }

    override fun start() {

    }
}

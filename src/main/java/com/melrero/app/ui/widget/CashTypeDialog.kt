/*
 * Title-less dialog with three tier rows and a confirm button. Tapping a tier highlights it and
 * reports its index at once. Confirm reports 3 whichever tier is chosen, so the listener must
 * remember the last tier itself.
 */
package com.melrero.app.ui.widget

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.melrero.app.R

/**
 * 提现档位选择：10元、35元、100元 分别回调 0..2，确认提现回调 3
 */
class CashTypeDialog(activity: Activity, private val listener: OnItemClickListener) : Dialog(activity) {

    interface OnItemClickListener {
        fun onCashType(type: Int)
    }

    private val tiers: List<TextView>

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.cash_type_dialog)
        // List order sets each tier's index, so it must match the order the listener expects.
        tiers = listOf(R.id.tv_cash_ten, R.id.tv_cash_thirty_five, R.id.tv_cash_hundred).map { findViewById<TextView>(it) }
        tiers.forEachIndexed { type, tier ->
            tier.setOnClickListener {
                select(type)
                listener.onCashType(type)
            }
        }
        // The first tier starts highlighted, but the listener is not told, so it should assume 0
        // until the first tap.
        select(0)
        findViewById<Button>(R.id.btn_cash_confirm).setOnClickListener { listener.onCashType(3) }
    }

    private fun select(type: Int) {
        tiers.forEachIndexed { i, tier ->
            tier.setBackgroundResource(if (i == type) R.color.cash_type_selected else R.color.cash_type_normal)
            tier.setTextColor(context.resources.getColor(if (i == type) R.color.white else R.color.black3))
        }
    }
}

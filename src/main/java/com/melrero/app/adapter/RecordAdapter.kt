/*
 * Shows one revenue record per row: its description, its time and its amount. MathUtils.division
 * converts the amount from 1/10000-yuan units into yuan with two decimals before the yuan suffix
 * is added.
 */
package com.melrero.app.adapter

import com.melrero.app.R
import com.melrero.app.model.bean.RecordItem
import com.melrero.app.utils.MathUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 收益明细 */
class RecordAdapter(records: MutableList<RecordItem>) :
        BaseQuickAdapter<RecordItem, BaseViewHolder>(R.layout.item_record, records) {

    override fun convert(helper: BaseViewHolder, item: RecordItem) {
        helper.setText(R.id.tv_record_content, item.content)
                .setText(R.id.tv_record_time, item.createTime)
                .setText(R.id.tv_record_money, MathUtils.division(item.money) + "元")
    }
}

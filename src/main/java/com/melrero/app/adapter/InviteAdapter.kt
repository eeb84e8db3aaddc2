/*
 * Fills each invite-rank row with the rank label, the note count and a circle-cropped avatar, and
 * reports taps on the whole row through the adapter's child-click listener.
 */
package com.melrero.app.adapter

import android.content.Context
import com.melrero.app.R
import com.melrero.app.model.bean.RankItem
import com.melrero.app.utils.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 邀请排行 */
class InviteAdapter(private val context: Context, rows: MutableList<RankItem>) :
        BaseQuickAdapter<RankItem, BaseViewHolder>(R.layout.item_invite, rows) {

    override fun convert(helper: BaseViewHolder, item: RankItem) {
        // noteNum is turned into text because an Int passed to setText would be taken as a string
        // resource id.
        helper.setText(R.id.tv_rank_index, item.index)
                .setText(R.id.tv_rank_note_num, item.noteNum.toString())
                .addOnClickListener(R.id.layout_invite)
        ImageLoader.loadCircle(context, item.logo, helper.getView(R.id.iv_rank_logo))
    }
}

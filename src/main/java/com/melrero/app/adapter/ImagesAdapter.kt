/*
 * Binds each picked picture to an item_picture row, loading its local path with Glide and
 * reporting taps on the image through the adapter's child-click listener.
 */
package com.melrero.app.adapter

import android.content.Context
import com.melrero.app.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia

/** 投诉页已选图片 */
class ImagesAdapter(private val context: Context, pictures: MutableList<LocalMedia>) :
        BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_picture, pictures) {

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        Glide.with(context).load(item.path).into(helper.getView(R.id.iv_picture))
        helper.addOnClickListener(R.id.iv_picture)
    }
}

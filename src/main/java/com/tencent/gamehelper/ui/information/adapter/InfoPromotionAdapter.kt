/*
 * Binds promotion cards for a paged card list. For each item it loads the bean's icon into the
 * frame image and shows the video badge only when f_isVideo equals 1. Clicks go to listener along
 * with realPosition.
 */
package com.tencent.gamehelper.ui.information.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.tencent.bible.skin.SkinResources
import com.tencent.bible.vangogh.ImageConfig
import com.tencent.gamehelper.biz.info.BizInfoResourceIds
import com.tencent.gamehelper.biz.info.InfoDrawableIds
import com.tencent.gamehelper.biz.info.ViewIds
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.ui.adapter.BasePageCardAdapter
import com.tencent.gamehelper.ui.information.InformationItem
import com.tencent.wegame.common.imageloader.ImageLoader

class InfoPromotionAdapter(
        private val context: Context) : BasePageCardAdapter<InformationItem>() {

    /**
     * Must be assigned before the first card is clicked, because the click handler reads it
     * unconditionally and reading an unset lateinit throws.
     */
    lateinit var listener: OnItemClickListener
    /**
     * Built once per adapter and reused for every card, so the placeholder drawable is resolved
     * only at construction.
     */
    private val requestOptions = ImageConfig().defaultAndFailImage(SkinResources.getDrawable(AppContextHolder.getContext(), InfoDrawableIds.default_image));

    override fun getLayoutId(): Int = ViewIds.info_promotion_item

    override fun bindItemView(itemView: View, data: InformationItem, position: Int, realPosition: Int) {
        val imageView = itemView.findViewById<ImageView>(BizInfoResourceIds.frame_img)
        val promotionIconImage = itemView.findViewById<ImageView>(BizInfoResourceIds.iv_video_logo)
        promotionIconImage.visibility = if (data.bean.f_isVideo == 1) View.VISIBLE else View.GONE
        itemView.setOnClickListener { listener.onItemClick(itemView, realPosition) }

        ImageLoader.loadImage(data.bean.f_icon, imageView, requestOptions)
    }
}

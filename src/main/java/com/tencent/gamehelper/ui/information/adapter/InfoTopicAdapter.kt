/*
 * Binds topic cards for a paged card list. For each InfoTopicItem it fills the title and summary,
 * loads mTopicUrl into the picture and attaches the one click listener passed to the constructor.
 * When the adapter holds fewer than two items, the card is laid out with a 130 dp picture and no
 * right margin on its container.
 */
package com.tencent.gamehelper.ui.information.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.bible.skin.SkinResources
import com.tencent.bible.utils.DisplayUtils
import com.tencent.bible.vangogh.ImageConfig
import com.tencent.gamehelper.biz.info.BizInfoResourceIds
import com.tencent.gamehelper.biz.info.InfoDrawableIds
import com.tencent.gamehelper.biz.info.ViewIds
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.InfoTopicItem
import com.tencent.gamehelper.ui.adapter.BasePageCardAdapter
import com.tencent.wegame.common.imageloader.ImageLoader

/**
 * @description：话题适配器
 */
class InfoTopicAdapter(
    private val context: Context,
    private val onClickListener: View.OnClickListener) : BasePageCardAdapter<InfoTopicItem>() {

    /**
     * Shared by all cards so the placeholder drawable is looked up once per adapter rather than
     * per bind.
     */
    private val requestOptions =
            ImageConfig().defaultAndFailImage(SkinResources.getDrawable(AppContextHolder.getContext(), InfoDrawableIds.default_image));

    override fun getLayoutId(): Int = ViewIds.info_topic_item

    override fun bindItemView(itemView: View, data: InfoTopicItem, position: Int, realPosition: Int) {
        val topicIcon = itemView.findViewById<ImageView>(BizInfoResourceIds.topic_pic)
        val topicTitle = itemView.findViewById<TextView>(BizInfoResourceIds.topic_name)
        val topicContent = itemView.findViewById<TextView>(BizInfoResourceIds.topic_desc)
        val layout = itemView.findViewById<RelativeLayout>(BizInfoResourceIds.info_topic_container)

        // Depends on the size of the whole item list, not on this item, so with a single topic
        // every bind applies the wider layout.
        if (getItems().size < 2) {
            topicIcon.layoutParams.width =
                    DisplayUtils.dp2px(AppContextHolder.getContext(), 130F)
            (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                this.rightMargin = 0
            }
        }

        // Every card gets the same listener instance, which receives only the clicked view and no
        // position.
        itemView.setOnClickListener(onClickListener)
        topicContent.text = data.mTopicSummary
        topicTitle.text = data.mTopicTitle
        ImageLoader.loadImage(data.mTopicUrl, topicIcon, requestOptions)
    }

}

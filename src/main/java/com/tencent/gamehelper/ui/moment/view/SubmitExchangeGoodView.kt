/*
 * Shows one exchange item as a card: the layout is inflated once in init, its child views are
 * cached in nullable fields, and bindData fills them from a SaleItem or hides the whole card when
 * given null. One flag for the price direction picks both the trend icon and the change text
 * color, so the two always agree.
 */
package com.tencent.gamehelper.ui.moment.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.biz.moment.DrawableIds
import com.tencent.gamehelper.biz.moment.MomentLayoutIds
import com.tencent.gamehelper.biz.moment.MomentResIds
import com.tencent.gamehelper.ui.moment.model.SaleItem
import com.tencent.wegame.common.imageloader.ImageLoader2

class SubmitExchangeGoodView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Cached once in init from the inflated layout. A field stays null if the layout lacks that
     * id, and every write in bindData goes through a safe call, so a missing view is skipped.
     */
    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var validityView: TextView? = null
    private var scoreView: TextView? = null
    private var labelView: TextView? = null
    private var trendIcon: ImageView? = null
    private var changeView: TextView? = null
    private var priceView: TextView? = null
    
    init {
        // Passing true attaches the layout to this FrameLayout, so the lookups below search this
        // view's own subtree.
        val view = LayoutInflater.from(context).inflate(MomentLayoutIds.viewSubmitExchangeGood, this, true)
        coverView = view.findViewById(MomentResIds.goodCover)
        titleView = view.findViewById(MomentResIds.goodTitle)
        validityView = view.findViewById(MomentResIds.goodValidity)
        scoreView = view.findViewById(MomentResIds.goodAveragePrice)
        labelView = view.findViewById(MomentResIds.goodLabel)
        trendIcon = view.findViewById(MomentResIds.goodTrendIcon)
        changeView = view.findViewById(MomentResIds.goodPriceChange)
        priceView = view.findViewById(MomentResIds.goodTradeCount)
    }
    
    /**
     * 绑定数据，数据为空时隐藏
     */
    fun bindData(data: SaleItem?) {
        if (null == data) {
            // GONE rather than INVISIBLE, so an empty card takes no space; a later non-null bind
            // sets VISIBLE again.
            visibility = View.GONE
            return
        }
        
        coverView?.let { ImageLoader2.loadImage(it, data.icon) }
        
        visibility = View.VISIBLE
        titleView?.text = data.name
        // A lifespan of 30 gives "30天"; 0, or any value of 99999 or more, gives "永久".
        validityView?.text = if (0 != data.lifespanDays && data.lifespanDays < 99999) data.lifespanDays.toString() + "天" else "永久"
        scoreView?.text = "${data.averagePrice} "
        // 涨幅不大于 0 时使用绿色样式
        val notRisen = data.priceIncreasedPercent <= 0
        trendIcon?.setImageResource(if (notRisen) DrawableIds.iconPriceDown else DrawableIds.iconPriceUp)
        changeView?.setTextColor(Color.parseColor(if (notRisen) "#1FAB14" else "#EE4034"))
        changeView?.text = data.priceIncreasedPercentStr
        priceView?.text = "${data.txCount}笔"
    }
    
}

/*
 * Renders one team-up card: a subclass supplies the layout, initView looks up the shared child
 * views once during construction, and bind fills them from a MakeTeamInfo. For null input bind
 * hides the card. Otherwise it keeps the info so that a click on the card can open its button
 * address through JumpRouter. getSlotCount decides how the five avatar slots are used: members
 * fill slots from the left, an add-member icon takes the next slot when the team is not full, and
 * the remaining slots are hidden.
 */
package com.tencent.gamehelper.view.maketeam

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.wegame.common.imageloader.ImageLoader

abstract class BaseMakeTeamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var coverView: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var timeView: TextView? = null
    private var progressView: TextView? = null
    private var avatar1View: ImageView? = null
    private var avatar2View: ImageView? = null
    private var avatar3View: ImageView? = null
    private var avatar4View: ImageView? = null
    private var avatar5View: ImageView? = null
    private var avatarViews: List<ImageView?>? = null

    private var teamInfo: MakeTeamInfo? = null

    init {
        // Because initView is called here, overrides of it run during the base constructor, before
        // the subclass's own constructor body and property initializers.
        initView(context)
    }

    open fun initView(context: Context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        coverView = findViewById(ViewIds.iv_cover)
        titleView = findViewById(ViewIds.tv_title)
        descView = findViewById(ViewIds.tv_desc)
        timeView = findViewById(ViewIds.tv_time)
        progressView = findViewById(ViewIds.tv_progress)
        avatar1View = findViewById(ViewIds.iv_avatar1)
        avatar2View = findViewById(ViewIds.iv_avatar2)
        avatar3View = findViewById(ViewIds.iv_avatar3)
        avatar4View = findViewById(ViewIds.iv_avatar4)
        avatar5View = findViewById(ViewIds.iv_avatar5)

        // List order matches member order, so slot index i shows members[i].
        avatarViews = arrayListOf(
            avatar1View,
            avatar2View,
            avatar3View,
            avatar4View,
            avatar5View
        )

        // The listener is set once and reads teamInfo at click time, so it always acts on the most
        // recently bound info.
        setOnClickListener { onItemClick(it) }
    }

    open fun bind(info: MakeTeamInfo?) {
        if (info == null) {
            // Null hides the whole card and returns without touching any child view.
            isVisible = false
            return
        }
        isVisible = true
        teamInfo = info

        ImageLoader.loadImage(info.coverUrl, coverView)
        titleView?.text = info.name
        descView?.text = info.awardsDes
        // Both values are already formatted by MakeTeamInfo.dateFormat, so this reads like
        // "03月05-03月12".
        timeView?.text = "${info.startTime}-${info.endTime}"
        progressView?.text = info.rateOfProgress

        // The slot count is 1-based and never above 5, the number of avatar views.
        val slotCount = getSlotCount(info)

        avatarViews?.forEachIndexed { index, view ->
            val currentSlot = index + 1

            // Example: 2 members, not full gives slotCount 3, so slots 1–2 show members, slot 3
            // shows the add icon, and slots 4–5 are hidden; full with 3 members gives slotCount 3,
            // and all three slots show members.
            when {
                currentSlot > slotCount -> {
                    // 该位置不显示
                    view?.isVisible = false
                }

                !info.isTeamFull && currentSlot == slotCount && index >= info.members.size -> {
                    // +号位
                    view?.setImageResource(DrawableRes.ic_add_member)
                    view?.isVisible = true
                }

                else -> {
                    // 显示已有成员
                    val member = info.members.getOrNull(index)
                    val avatarUrl = member?.avatar
                    if (avatarUrl != null) {
                        ImageLoader.loadImage(avatarUrl, view)
                    } else {
                        view?.setImageDrawable(null)
                    }
                    view?.isVisible = true
                }
            }
        }
    }

    /**
     * Example: 4 members, not full gives 5 (four members plus the add slot). 5 or more members
     * always give 5, so no add slot appears even when the team is not full.
     */
    private fun getSlotCount(info: MakeTeamInfo): Int {
        return when {
            info.members.size >= 5 ->
                // 5人或更多时，最多显示5个位置
                5

            info.isTeamFull ->
                // 已满员，显示所有成员
                info.members.size

            else ->
                // 未满员，显示成员+1个+号
                info.members.size + 1
        }
    }

    protected abstract fun getLayoutId(): Int

    // 点击时按 button 字段中的地址跳转
    private fun onItemClick(v: View) {
        // Does nothing before the first bind or when the bound info has no button.
        teamInfo?.button?.let {
            JumpRouter.jumpByUri(context, it)
        }
    }
}

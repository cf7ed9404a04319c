/*
 * Team-up card with an action button: on top of the base binding, it sets the button's label and
 * background from the bound info's text and full state.
 */
package com.tencent.gamehelper.view.maketeam

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.gamehelper.modulebasecommon.DrawableRes
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds

open class MakeTeamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMakeTeamView(context, attrs, defStyleAttr) {

    private var actionButton: TextView? = null

    override fun getLayoutId(): Int = LayoutIds.view_make_team

    override fun initView(context: Context) {
        super.initView(context)
        // super.initView must run first because it inflates the layout that holds tv_action.
        actionButton = findViewById(ViewIds.tv_action)
    }

    override fun bind(info: MakeTeamInfo?) {
        super.bind(info)
        // For null info, the base hides the card, and info?.isTeamFull is not true, so the button
        // still gets the join label and join background.
        if (TextUtils.isEmpty(info?.text)) {
            actionButton?.text = if (info?.isTeamFull == true) "查看组团" else "加入组团"
        } else {
            actionButton?.text = info?.text
        }

        actionButton?.setBackgroundResource(
            if (info?.isTeamFull == true) {
                DrawableRes.bg_team_full_button
            } else {
                DrawableRes.bg_team_join_button
            }
        )
    }
}

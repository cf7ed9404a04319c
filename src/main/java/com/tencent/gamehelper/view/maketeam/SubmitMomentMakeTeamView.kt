/*
 * Team-up card that reuses all base binding and click handling, changing only the layout it
 * inflates.
 */
package com.tencent.gamehelper.view.maketeam

import android.content.Context
import android.util.AttributeSet
import com.tencent.gamehelper.modulebasecommon.LayoutIds

open class SubmitMomentMakeTeamView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseMakeTeamView(context, attrs, defStyleAttr) {

    override fun getLayoutId(): Int = LayoutIds.view_submit_moment_make_team
}

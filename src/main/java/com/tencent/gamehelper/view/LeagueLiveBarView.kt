/*
 * Renders a two-team match bar with logos, names, score, per-team support counts, a proportional
 * vote bar and a support button for each side. bindLeagueInfo fills everything from one LeagueInfo
 * and wires the click listeners. A support tap goes through voteForTeam, which sends a
 * ScheduleLikeScene; the companion's onLikeResponse then redraws the bar and buttons on the main
 * thread and broadcasts the liked team id through EventCenter. The companion helpers take the bar
 * as an explicit parameter because they have no instance of their own, and the nullable child view
 * fields are filled by initViews from every constructor.
 */
package com.tencent.gamehelper.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.netscene.ScheduleLikeScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.router.HomePageRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.chat.LeagueInfoLoader
import com.tencent.wegame.common.imageloader.ImageLoader
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 赛事直播条,展示双方队伍、比分与支持数
 */
open class LeagueLiveBarView : FrameLayout {
    private var leftLogo: ImageView? = null
    private var rightLogo: ImageView? = null

    private var leftNameView: TextView? = null
    private var rightNameView: TextView? = null

    private var scoreView: TextView? = null

    private var rightVoteText: TextView? = null
    private var leftVoteText: TextView? = null

    private var leftBar: View? = null
    private var rightBar: View? = null
    private var leftCountView: TextView? = null
    private var rightCountView: TextView? = null

    /**
     * Badges behind the support labels; their background colour marks which side is supported, as
     * set by updateVoteButtons.
     */
    private var rightBadge: ShapeableImageView? = null
    private var leftBadge: ShapeableImageView? = null
    /**
     * Every constructor inflates the layout right after the superclass is set up, so the view
     * references exist before bindLeagueInfo is called.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        initViews(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    companion object {
        /**
         * 跳转到左边队伍
         */
        private fun openLeftTeamPage(
            liveBar: LeagueLiveBarView,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            view: View?
        ) {
            // Both team-area taps report the same stat event; only the user id passed to the home
            // page differs, aUserId here and bUserId on the right.
            GameStat.reportEvent("700","25035")
            HomePageRouter.startHomePage(liveBar.context,leagueInfo.aUserId)
        }

        /**
         * 跳转到右边队伍
         */
        private fun openRightTeamPage(
            liveBar: LeagueLiveBarView,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            view: View?
        ) {
            GameStat.reportEvent("700","25035")
            HomePageRouter.startHomePage(liveBar.context,leagueInfo.bUserId)
        }

        /**
         * 点击左边
         */
        private fun onLeftVoteClick(
            liveBar: LeagueLiveBarView,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            view: View?
        ) {
            liveBar.voteForTeam(leagueInfo, true)
        }

        /**
         * 点击右边
         */
        private fun onRightVoteClick(
            liveBar: LeagueLiveBarView,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            view: View?
        ) {
            liveBar.voteForTeam(leagueInfo, false)
        }

        /**
         * 点赞的响应结果
         */
        private fun onLikeResponse(
            liveBar: LeagueLiveBarView,
            isLeft: Boolean,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            likeTeamId: Ref.LongRef,
            code: Int,
            subCode: Int,
            message: String?,
            data: JSONObject?,
            extra: Any?
        ) {
            // Success needs both code and subCode to be 0; the redraw is posted to the main thread
            // because it changes views.
            if (code == 0 && subCode == 0) {
                ThreadPool.runOnMainThread {
                    updateLikeState(isLeft, liveBar, leagueInfo, likeTeamId)
                }
            }
            // A toast is shown for every response except a success without a message; subCode
            // -31015 and the other subCodes differ only in the fallback text used when message is null.
            if (subCode == -31015) {
                TGTToast.showToast(
                    liveBar.context,
                    message ?: "你已经点过赞了"
                )
            } else if (code != 0 || subCode != 0 || message != null) {
                TGTToast.showToast(
                    liveBar.context,
                    message ?: "点赞失败"
                )
            }
        }

        /**
         * 更新点赞状态
         */
        private fun updateLikeState(
            isLeft: Boolean,
            liveBar: LeagueLiveBarView,
            leagueInfo: LeagueInfoLoader.LeagueInfo,
            likeTeamId: Ref.LongRef
        ) {
            // The counts shown are the bound LeagueInfo totals plus one for the chosen side, and
            // leagueInfo itself is not changed. Example: aTeamLike 9 and bTeamLike 4 become 10 and
            // 4 after a left vote. The event payload afterwards is the liked id from the Ref that
            // voteForTeam filled.
            if (isLeft) {
                liveBar.updateVoteButtons(1)
                liveBar.updateVoteBar(leagueInfo.aTeamLike + 1, leagueInfo.bTeamLike)
            } else {
                liveBar.updateVoteBar(leagueInfo.aTeamLike, leagueInfo.bTeamLike + 1)
                liveBar.updateVoteButtons(2)
            }
            // 发送信号更新点赞状态
            EventCenter.getInstance().postEventWithData(
                EventId.ON_GET_LEAGUE_LIKE_TEAM_INFO,
                likeTeamId.element
            )
        }
    }

    /**
     * Maps the tapped side to a liked and an opposing team id and submits them; the Ref holds the
     * liked id so the response lambda and updateLikeState read the same value. Example: with aId
     * 11 and bId 22, a left tap sends liked 11 and other 22, a right tap sends liked 22 and other
     * 11.
     */
    private fun voteForTeam(leagueInfo: LeagueInfoLoader.LeagueInfo, isLeft: Boolean) {
        GameStat.reportEvent("700","25034")
        //点赞
        val eid: Long = leagueInfo.eId
        val mid: Long = leagueInfo.mId
        val likeTeamId = Ref.LongRef()
        likeTeamId.element = leagueInfo.aId
        val rightTeamId: Long
        if (isLeft) {
            rightTeamId = leagueInfo.bId
        } else {
            // Order matters: the opposing id must take aId from the Ref before the Ref is
            // overwritten with bId.
            rightTeamId = likeTeamId.element
            likeTeamId.element = leagueInfo.bId
        }
        // 向服务器提交点赞
        val scene =
            ScheduleLikeScene(
                AccountMgr.getInstance().currentSubGameId,
                eid,
                mid,
                likeTeamId.element,
                rightTeamId, 1
            )
        // The callback captures this view, isLeft and leagueInfo, so the response is applied to
        // the data bound when the tap happened.
        scene.setCallback { code, subCode, message, data, extra ->
            onLikeResponse(this, isLeft, leagueInfo, likeTeamId, code, subCode, message, data, extra)
        }
        // The request is handed to SceneCenter; nothing on the bar changes until onLikeResponse
        // runs.
        SceneCenter.getInstance().sendWithPriority(scene)
    }

    /**
     * Counts are shown truncated to Int. Each bar gets zero width and a LinearLayout weight equal
     * to its share of the total, so the two split the row in proportion, which assumes they sit in
     * a LinearLayout. Example: 30 and 10 give weights 0.75 and 0.25; with no votes both weights
     * are 1, an even split.
     */
    private fun updateVoteBar(leftVoteCount: Long, rightVoteCount: Long) {
        leftCountView!!.text = leftVoteCount.toInt().toString()
        rightCountView!!.text = rightVoteCount.toInt().toString()
        val (leftRate, rightRate) = run {
            val total = leftVoteCount + rightVoteCount
            val leftRate = if (total != 0L) leftVoteCount / total.toFloat() else 1F
            val rightRate = if (total != 0L) rightVoteCount / total.toFloat() else 1F
            Pair(leftRate, rightRate)
        }
        leftBar!!.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            leftRate
        )
        rightBar!!.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            rightRate
        )
    }

    /**
     * State 0 means neither side supported, 1 the left side, 2 the right side; the supported
     * side's badge turns white and its label switches to the supported text in that side's colour.
     * Any other value changes nothing.
     */
    private fun updateVoteButtons(state: Int) {
        when (state) {
            0 -> {
                leftBadge?.setBackgroundColor(Color.parseColor("#ff7353"))
                rightBadge?.setBackgroundColor(Color.parseColor("#6c93f7"))
                leftVoteText?.text = "支持"
                rightVoteText?.text = "支持"
                leftVoteText?.setTextColor(Color.WHITE)
                rightVoteText?.setTextColor(Color.WHITE)
            }
            1 -> {
                leftBadge?.setBackgroundColor(Color.WHITE)
                rightBadge?.setBackgroundColor(Color.parseColor("#6c93f7"))
                leftVoteText?.text = "已支持"
                rightVoteText?.text = "支持"
                leftVoteText?.setTextColor(Color.parseColor("#ff7353"))
                rightVoteText?.setTextColor(Color.WHITE)
            }
            2 -> {
                leftBadge?.setBackgroundColor(Color.parseColor("#ff7353"))
                rightBadge?.setBackgroundColor(Color.WHITE)
                leftVoteText?.text = "支持"
                rightVoteText?.text = "已支持"
                leftVoteText?.setTextColor(Color.WHITE)
                rightVoteText?.setTextColor(Color.parseColor("#6c93f7"))
            }
        }

    }

    /**
     * Resource that initViews inflates; it must contain every id looked up there.
     */
    protected fun getLayoutId(): Int {
        return ResourceIdsLarge.league_live_bar
    }

    /**
     * Inflates and attaches the layout to this frame, then caches the child views; those later
     * dereferenced with !! (count views, bars, vote labels) must exist in the layout.
     */
    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        leftLogo = findViewById(ChatResourceIds.iv_left_logo)
        rightLogo = findViewById(ChatResourceIds.iv_right_logo)

        leftNameView = findViewById(ChatResourceIds.tv_left_name)
        rightNameView = findViewById(ChatResourceIds.tv_right_name)

        scoreView = findViewById(ChatResourceIds.tv_score)

        leftVoteText = findViewById(ChatResourceIds.tv_left_vote)
        rightVoteText = findViewById(ChatResourceIds.tv_right_vote)

        leftBar = findViewById(ChatResourceIds.left_bar)
        rightBar = findViewById(ChatResourceIds.right_bar)

        leftCountView = findViewById(ChatResourceIds.tv_left_count)
        rightCountView = findViewById(ChatResourceIds.tv_right_count)

        rightBadge = findViewById(ChatResourceIds.right_badge)
        leftBadge = findViewById(ChatResourceIds.left_badge)
    }

    /**
     * 绑定队伍信息
     */
    fun bindLeagueInfo(leagueInfo: LeagueInfoLoader.LeagueInfo) {
        // Team A's logo and name go to the left-hand views and team B's to the right-hand ones.
        ImageLoader.loadImage(leagueInfo.logoA,leftLogo)
        ImageLoader.loadImage(leagueInfo.logoB,rightLogo)
        leftNameView?.text = leagueInfo.nameA
        rightNameView?.text = leagueInfo.nameB
        // 处理头头像的点击事件
        findViewById<View>(ChatResourceIds.left_team_area).setOnClickListener {
            openLeftTeamPage(this, leagueInfo, it)
        }
        findViewById<View>(ChatResourceIds.right_team_area).setOnClickListener {
            openRightTeamPage(this, leagueInfo, it)
        }
        leftCountView?.text= leagueInfo.aTeamLike.toString()
        rightCountView?.text= leagueInfo.bTeamLike.toString()
        val score = "${leagueInfo.scoreA}:${leagueInfo.scoreB}"
        scoreView?.text = score
        // A likedTeam of 0 and an id matching neither team both show the neutral state 0.
        val likedTeam = leagueInfo.likedTeam
        when {
            // 0:自己都没有点赞
            likedTeam == 0L -> {
                updateVoteButtons(0)
            }
            likedTeam == leagueInfo.aId -> { // 1:点赞了aid
                updateVoteButtons(1)
            }
            likedTeam == leagueInfo.bId -> { // 2:点赞了bid
                updateVoteButtons(2)
            }
            else -> {
                updateVoteButtons(0)
            }
        }
        // The bar starts from the bound counts; a later successful vote redraws it through
        // updateLikeState.
        updateVoteBar(leagueInfo.aTeamLike, leagueInfo.bTeamLike)
        // 添加支持的点击事件
        leftVoteText!!.setOnClickListener { onLeftVoteClick(this, leagueInfo, it) }
        rightVoteText!!.setOnClickListener { onRightVoteClick(this, leagueInfo, it) }
    }
}

/*
 * Renders one question feed card: the title, then either the first comment shown as its answer
 * (text, author avatar and nickname, accept note, total answer count and an optional first image)
 * or an empty state with the answer count and a write-answer button. A host calls setup first, so
 * the comment formatter and context wrapper exist. It then binds data through bindFeedItem or
 * setFeedItem, and may call highlightKeyword afterwards to colour a search term in the title
 * already set. Tapping the write-answer button routes to a reply page built from the bound feed id
 * and the wrapper's game id.
 */
package com.tencent.gamehelper.ui.moment2.feed

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.biz.moment.R
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.ui.moment.CommentTextHelper
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.DialogHelper
import com.tencent.gamehelper.ui.moment.common.SpanFactory
import com.tencent.gamehelper.ui.moment.model.CommentItem
import com.tencent.gamehelper.ui.moment2.comment.CommentParams
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemHolder
import com.tencent.gamehelper.ui.moment2.feed.feedInterface.FeedItemInfo
import com.tencent.gamehelper.utils.JsonUtils
import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.gamehelper.view.CircleImageView
import com.tencent.wegame.common.imageloader.ImageLoader
import java.util.Locale

/**
 * Acts as its own FeedItemHolder by returning itself from getView, and as the click listener of
 * the write-answer button, which both constructors wire up.
 */
class QuestionItemView : ConstraintLayout, FeedItemHolder, View.OnClickListener {

    private lateinit var questionTitle: TextView
    private lateinit var answerGroup: Group
    private lateinit var questionAnswer: TextView
    private lateinit var answerImage: ImageView
    private lateinit var answerImageCard: CardView
    private lateinit var userAvatar: CircleImageView
    private lateinit var answerUserInfo: TextView
    private lateinit var answerAcceptText: TextView
    private lateinit var commentCountText: TextView
    private lateinit var noAnswerGroup: Group
    private lateinit var answerCountText: TextView
    private lateinit var writeAnswerButton: TextView
    /**
     * Last item passed to setFeedItem; onClick reads its feedId, so a click before any binding
     * sends 0.
     */
    private var feedItem: FeedItem? = null
    /**
     * Supplies momentIncomeType for hiding the write button and gameId for the reply URL; before
     * setup it is null, the income check is false and the game id falls back to 0.
     */
    private var contextWrapper: ContextWrapper? = null
    private var activity: Activity? = null
    /**
     * Created in setup; while it is null, setFeedItem sets the answer text to null.
     */
    private var commentFormatter: CommentTextHelper? = null

    /**
     * Both constructors inflate the same layout with this view as root and look up the same
     * children, so any new child view must be wired in each one.
     */
    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.question_item_view, this)
        questionTitle = view.findViewById(R.id.feed_question_title)
        answerGroup = view.findViewById(R.id.answer_container_group)
        questionAnswer = view.findViewById(R.id.feed_question_answer)
        answerImage = view.findViewById(R.id.answer_img)
        answerImageCard = view.findViewById(R.id.answer_img_card)
        userAvatar = view.findViewById(R.id.user_avatar)
        answerUserInfo = view.findViewById(R.id.answer_user_info)
        answerAcceptText = view.findViewById(R.id.answer_accept_text)
        commentCountText = view.findViewById(R.id.question_answer_comment_count)
        noAnswerGroup = view.findViewById(R.id.no_answer_container_group)
        answerCountText = view.findViewById(R.id.answer_count)
        writeAnswerButton = view.findViewById(R.id.write_answer)
        writeAnswerButton.setOnClickListener(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.question_item_view, this)
        questionTitle = view.findViewById(R.id.feed_question_title)
        answerGroup = view.findViewById(R.id.answer_container_group)
        questionAnswer = view.findViewById(R.id.feed_question_answer)
        answerImage = view.findViewById(R.id.answer_img)
        answerImageCard = view.findViewById(R.id.answer_img_card)
        userAvatar = view.findViewById(R.id.user_avatar)
        answerUserInfo = view.findViewById(R.id.answer_user_info)
        answerAcceptText = view.findViewById(R.id.answer_accept_text)
        commentCountText = view.findViewById(R.id.question_answer_comment_count)
        noAnswerGroup = view.findViewById(R.id.no_answer_container_group)
        answerCountText = view.findViewById(R.id.answer_count)
        writeAnswerButton = view.findViewById(R.id.write_answer)
        writeAnswerButton.setOnClickListener(this)
    }

    override fun getView(): View {
        return this
    }

    /**
     * Null and items of any other FeedItemInfo type are ignored, and the content already shown
     * stays.
     */
    override fun bindFeedItem(item: FeedItemInfo?) {
        if (item is FeedItem) {
            setFeedItem(item)
        }
    }

    /**
     * Must run before setFeedItem because it creates the formatter for the answer text; one
     * CommentParams instance is shared by the span factory and its dialog helper.
     */
    fun setup(contextWrapper: ContextWrapper?, activity: Activity?) {
        this.contextWrapper = contextWrapper
        this.activity = activity
        val commentParams = CommentParams()
        commentFormatter = CommentTextHelper(activity, SpanFactory(activity, commentParams, DialogHelper(
            activity, commentParams)))
    }

    /**
     * Colours only the first case-insensitive match in the current title, so it must be called
     * after setFeedItem. A null keyword, an empty title or no match leaves the title as it is.
     * Example: title "How to Win" with keyword "win" gives index 7 and a span from 7 to 10.
     */
    fun highlightKeyword(color: Int, highLightKeyWord: String?) {
        if (highLightKeyWord == null) {
            return
        }
        val titleText = questionTitle.text?.toString()
        if (titleText == null || titleText.isEmpty()) {
            return
        }
        val spannableStringBuilder = SpannableStringBuilder(titleText)
        var indexOf =
            titleText.lowercase(Locale.ROOT).indexOf(highLightKeyWord.lowercase(Locale.ROOT), 0, false)
        if (indexOf == -1) {
            return
        }
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(color),
            indexOf,
            highLightKeyWord.length + indexOf,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        questionTitle.text = spannableStringBuilder
    }

    /**
     * Returns null for a null or empty list; setFeedItem treats that as a question with no answer.
     */
    private fun getFirstComment(commentItemList: List<CommentItem>?): CommentItem? {
        if (commentItemList != null) {
            return commentItemList.getOrNull(0)
        }
        return null
    }

    /**
     * True only once setup has supplied a wrapper whose momentIncomeType equals 10.
     */
    private fun isIncomeTypeTen(): Boolean {
        val contextWrapper = this.contextWrapper
        return contextWrapper != null && contextWrapper.momentIncomeType == 10
    }

    /**
     * Each branch sets the visibility of every group it uses, so a recycled view does not keep
     * showing the other state from an earlier item. A null item is stored but leaves all views
     * unchanged.
     */
    fun setFeedItem(feedItem: FeedItem?) {
        this.feedItem = feedItem
        val feedItemVal = this.feedItem
        if (feedItemVal != null) {
            questionTitle.text = feedItemVal.f_title
            val firstComment = getFirstComment(feedItemVal.commentItems)
            if (firstComment != null) {
                noAnswerGroup.visibility = GONE
                writeAnswerButton.visibility = GONE
                answerGroup.visibility = VISIBLE
                // The image card is hidden first and shown again only if the comment has images,
                // so a card from a previous item does not linger.
                answerImageCard.visibility = GONE
                questionAnswer.text = commentFormatter?.buildContent(firstComment, false)
                val user = firstComment.user
                ImageLoader.load(user?.avatar, userAvatar)
                val sb = StringBuilder()
                sb.append(if (user?.nickname != null) user.nickname else "")
                answerUserInfo.text = sb.toString()
                answerAcceptText.text =
                    if (!firstComment.answerAcceptDesc.isNullOrEmpty()) firstComment.answerAcceptDesc else ""
                // Negative counts are clamped to 0 before formatting, while the empty-state label
                // below formats the raw count.
                commentCountText.text = "共有" + JsonUtils.formatCount(
                    feedItemVal.f_firstCommentNum.coerceAtLeast(0)
                ) + "个回答 >"
                // Only the first comment image is loaded; both paths return, so the empty-state
                // code below runs only when there is no first comment.
                if (firstComment.commentImages.size > 0) {
                    answerImageCard.visibility = VISIBLE
                    ImageLoader.loadImage(firstComment.commentImages[0], answerImage)
                    return
                }
                return
            }
            noAnswerGroup.visibility = VISIBLE
            answerGroup.visibility = GONE
            answerImageCard.visibility = GONE
            answerCountText.text = JsonUtils.formatCount(feedItemVal.f_firstCommentNum) + "个回答"
            // When momentIncomeType is 10 the button is hidden; otherwise it keeps this view's own
            // current visibility.
            writeAnswerButton.visibility = if (isIncomeTypeTen()) GONE else visibility
        }
    }

    /**
     * Routes only when the click came from the write-answer button and isTeamCodeAllowed returns
     * false for this context. A missing item or wrapper puts 0 into the URL, e.g.
     * QAReplay?feedId=0&gameId=0.
     */
    override fun onClick(view: View?) {
        if (view == writeAnswerButton && !TeamCodeUtil.isTeamCodeAllowed(context)) {
            val activity = this.activity
            UiRouter.openUrl(
                activity, String.format("QAReplay?feedId=%s&gameId=%s",
                    feedItem?.feedId ?: 0L,
                    contextWrapper?.gameId ?: 0
                )
            )
        }
    }
}

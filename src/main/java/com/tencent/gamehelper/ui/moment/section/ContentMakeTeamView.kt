/*
 * Renders a feed entry that carries a team-up card, either as the poster's own post or as a
 * forward of someone else's. setup must run first because it builds the CommentParams holding the
 * comment listener and the FeedSpannableBuilder that turns text into spans, and bind
 * dereferences mController with !!. bind takes the text, background, padding and MakeTeamInfo
 * from the feed or from its forwarded original, then hands the card to makeTeamView. Taps on the
 * text areas go to onClick, which reports them through reportForwardItem with a flag that tells
 * outer from inner.
 */
package com.tencent.gamehelper.ui.moment.section

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.biz.moment.R
import com.tencent.gamehelper.model.FeedItem
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder
import com.tencent.gamehelper.ui.moment.common.SpanFactory
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement
import com.tencent.gamehelper.ui.moment.model.MomentText as TextForm
import com.tencent.gamehelper.ui.moment2.comment.CommentParams
import com.tencent.gamehelper.ui.moment2.section.AbsContentView
import com.tencent.gamehelper.view.ExpandableTextView
import com.tencent.gamehelper.view.maketeam.MakeTeamInfo
import com.tencent.gamehelper.view.maketeam.MakeTeamView

class ContentMakeTeamView(context: Context) : AbsContentView(context), View.OnClickListener {
    /**
     * Per-view comment parameters; bind sets their time range from the feed id and user id of
     * each bound feed.
     */
    private var mController: CommentParams? = null
    private var mFeedItem: FeedItem? = null
    private val outerTextView: ExpandableTextView
    private val innerTextView: ExpandableTextView
    private val makeTeamView: MakeTeamView
    private val innerBackground: ViewGroup
    private var contentPresenter: FeedSpannableBuilder? = null
    private val mContext: Context
    /**
     * Card data of the bound feed, taken from the forwarded original when the feed is a forward.
     */
    private var makeTeamInfo: MakeTeamInfo? = null

    override fun setup(activity: Activity, wrapper: ContextWrapper) {
        super.setup(activity, wrapper)
        mController = CommentParams()
        mController?.listener = wrapper.commentListener
        val spanFactory = SpanFactory(mContext, mController, null)
        contentPresenter = FeedSpannableBuilder(mContext, spanFactory)
    }

    override fun bind(feed: FeedItem) {
        mFeedItem = feed
        mController!!.setTimeRange(feed.f_feedId, feed.f_userId)
        var name: SpannableStringBuilder? = null
        // Listeners are cleared first and set again only when the matching text is shown, so a
        // hidden text view keeps no handler from an earlier bind.
        outerTextView.setOnClickListener(null)
        innerTextView.setOnClickListener(null)
        if (feed.f_type == 7) {
            // forwarded feed: own text outside, original feed inside the framed area
            val forwardContent: TextForm = feed.contentForm as TextForm
            // buildContent formats the forwarder's own comment; an empty or null result hides the
            // outer view entirely.
            name = contentPresenter?.buildContent(outerTextView, forwardContent.text, feed)
            if (name == null || name.length == 0) {
                outerTextView.text = ""
                outerTextView.visibility = GONE
            } else {
                outerTextView.visibility = VISIBLE
                // Long outer text is cut to maxTextLength characters and moreText is appended, so
                // the shown length is maxTextLength plus the length of moreText.
                if (name.length > maxTextLength) {
                    outerTextView.text = name.subSequence(0, maxTextLength).toString() + moreText
                } else {
                    outerTextView.text = name
                }
                outerTextView.setOnClickListener(this)
                outerTextView.movementMethod = SpanTouchMovement()
            }
            val forwardFeed = feed.forwardFeed
            val form : TextForm = forwardFeed.contentForm as TextForm
            // buildContentWithName is used for the original so its text appears with the original
            // poster's name.
            name = contentPresenter?.buildContentWithName(innerTextView, form.text, forwardFeed)
            innerBackground.background = mContext.resources.getDrawable(R.drawable.bg_forward_inner)
            val padding = DensityUtils.dpToPx(mContext, 4f)
            // The padding is 4dp on three sides and a third of that at the bottom, for example 12,
            // 12, 12 and 4 pixels on a 3x screen.
            innerBackground.setPadding(padding, padding, padding, padding / 3)
            innerBackground.setOnClickListener(this)
            makeTeamInfo = forwardFeed.makeTeamInfo
        } else {
            val form : TextForm = feed.contentForm as TextForm
            outerTextView.visibility = GONE
            name = contentPresenter?.buildContent(innerTextView, form.text, feed)
            val verticalPadding = mContext.resources.getDimensionPixelSize(R.dimen.content_padding)
            val horizontalPadding = verticalPadding / 3
            // Without a forward the inner area has no frame. Vertical padding comes from
            // content_padding, and the sides and bottom get a third of it after integer division.
            innerBackground.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding)
            innerBackground.background = null
            makeTeamInfo = feed.makeTeamInfo
        }
        if (!TextUtils.isEmpty(name)) {
            innerTextView.visibility = VISIBLE
            // Truncation edits the builder in place. For a limit of 100 and a 150-character text,
            // characters 100 to 149 are deleted and moreText is appended, and the spans on the
            // kept part survive.
            if (name != null && name.length > maxTextLength) {
                name = name.delete(maxTextLength, name.length)
                name = name.append(moreText)
            }
            innerTextView.setOnClickListener(this)
            innerTextView.setContentText(name)
            innerTextView.movementMethod = SpanTouchMovement()
        } else {
            innerTextView.setContentText("")
            innerTextView.visibility = GONE
        }
        // The card is bound after the branch above picks makeTeamInfo, and super.bind runs
        // last.
        makeTeamView.bind(makeTeamInfo)
        super.bind(feed)
    }

    init {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // are found through the returned root.
        val view = LayoutInflater.from(context).inflate(R.layout.content_make_team_view, this, true)
        outerTextView = view.findViewById(R.id.textview_outer)
        innerTextView = view.findViewById(R.id.textview_inner)
        makeTeamView = view.findViewById(R.id.make_team_view)
        innerBackground = view.findViewById(R.id.inner_bkg)
        // The base class's content container is set to the inner framed area rather than the whole
        // view.
        contentContainer = innerBackground
        this.mContext = context
    }

    override fun onClick(view: View) {
        val viewId = view.id

        if (viewId == R.id.textview_outer) {
            // true marks a tap on the forwarder's own text; taps on the inner text or its frame
            // both pass false.
            reportForwardItem(mFeedItem, true)
        } else if(viewId == R.id.textview_inner) {
            reportForwardItem(mFeedItem, false)
        } else if(viewId == R.id.inner_bkg) {
            reportForwardItem(mFeedItem, false)
        }
    }
}

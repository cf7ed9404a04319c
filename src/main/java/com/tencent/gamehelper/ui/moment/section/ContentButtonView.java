/*
 * Renders a moment whose content is a ButtonForm card: a cover image, a title that falls back to
 * the summary, a video badge and rich text above it. When the item's f_type is 7, the card comes
 * from the forwarded feed, the outer item's own text shows as a quote, and the card sits in a
 * styled forward container; otherwise the card is the item's own. setup must run before bind,
 * because bind uses the comment params and the text formatter built there. Tapping the card jumps
 * through JumpRouter, or opens a Flutter video list page for video forms; tapping the texts or the
 * forward container goes to reportForwardItem.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.ui.moment2.section.AbsContentView;
import com.tencent.gamehelper.view.ExpandableTextView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentButtonView extends AbsContentView implements View.OnClickListener {

    private FeedItem feedItem;

    private Context context;

    //封面图片加载配置
    private ImageConfig imageOptions;

    //引用文字
    private ExpandableTextView quoteText;

    //文字
    private ExpandableTextView contentText;

    //图片和文字的容器
    private ViewGroup contentContainer4;

    //转发的容器
    private ViewGroup forwardContainer;

    //跳转的按钮
    private ImageView coverImage;

    //跳转的文字
    private TextView titleText;

    //是否为视频的标记
    private View videoIcon;

    private CommentParams commentHelper;

    private SpanFactory commentAdapter;

    private FeedSpannableBuilder textFormatter;

    public ContentButtonView(Context context) {
        super(context);
        this.imageOptions = new ImageConfig().placeholder(DrawableIds.drawableIdW);

        View content = LayoutInflater.from(context).inflate(MomentIdRes.contentButtonLayout, this, true);
        quoteText = (ExpandableTextView) content.findViewById(MomentResIds.resIdLia);
        contentText = (ExpandableTextView) content.findViewById(MomentResIds.resIdLga);
        contentContainer4 = (ViewGroup) content.findViewById(MomentResIds.resIdS5);
        forwardContainer = (ViewGroup) content.findViewById(MomentResIds.resIdK4);
        coverImage = (ImageView) content.findViewById(MomentResIds.resIdLva);
        titleText = (TextView) content.findViewById(MomentResIds.resIdH9);
        videoIcon = content.findViewById(MomentResIds.resIdLec);

        // Points the inherited contentContainer at the forward container rather than at the inner
        // card container.
        contentContainer = forwardContainer;
        this.context = context;
    }

    /**
     * form.button is JSON whose "param" value is itself a JSON string, and the inner object's
     * "shareURL" holds the shared page URL. Any JSONException, such as a missing key, falls back
     * to the generic JumpRouter jump. A null decoded URL, sIsVideo not being true, or an empty
     * sVid fall back to it as well.
     */
    private void openShareVideo(ButtonForm form, GameItem gameItem) {
        try {
            JSONObject object = new JSONObject(form.button);
            String parameterString = object.getString("param");
            JSONObject parameterObject = new JSONObject(parameterString);

            String urlString = parameterObject.getString("shareURL");
            urlString = Uri.decode(urlString);
            if(urlString == null){
                JumpRouter.jumpWithJson(activity, form.button, gameItem);
                return;
            }
            Uri url = Uri.parse(urlString);
            // A missing parameter counts as false, and so do the values "false" and "0"; any other
            // value counts as true.
            boolean isVideo = url.getBooleanQueryParameter("sIsVideo", false);
            String vid = url.getQueryParameter("sVid");
            if(!isVideo || TextUtils.isEmpty(vid)){
                JumpRouter.jumpWithJson(activity, form.button, gameItem);
                return;
            }
            String docId = url.getQueryParameter("iDocId");
            String isFromBiliBili = url.getQueryParameter("isFromBiliBili");
            String type = url.getQueryParameter("type");
            String infoId = url.getQueryParameter("iInfoId");
            String gameId = url.getQueryParameter("gameId");
            // A missing type becomes "-1". Other missing parameters are concatenated with "" and
            // so appear as the text null; e.g. sVid=abc&type=2 with nothing else gives
            // type=2&iInfoId=null&...&sVid=abc.
            String parameterUrl = String.format("pageInfoVideoList?type=%s&iInfoId=%s&iDocId=%s&sIsVideo=1&gameId=%s&apiVersion=3&sVid=%s&isFromBiliBili=%s&source=moment",
                    type == null ? "-1": type,
                    "" + infoId,
                    "" + docId,
                    "" + gameId,
                    "" + vid,
                    "" + isFromBiliBili);
            FlutterSchemeRouter.openFlutterPageWithMode(context, parameterUrl, null, 1, true, 0);
        } catch (JSONException e) {
            JumpRouter.jumpWithJson(activity, form.button, gameItem);
        }
    }

    /**
     * Calls super first so activity and contextWrapper are set. It then builds a new CommentParams
     * carrying the wrapper's comment listener and chains it into the SpanFactory and
     * FeedSpannableBuilder that bind uses to format text.
     */
    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        super.setup(activity, wrapper);
        this.commentHelper = new CommentParams();
        commentHelper.listener = wrapper.commentListener;
        this.commentAdapter = new SpanFactory(context, commentHelper, null);
        this.textFormatter = new FeedSpannableBuilder(context, commentAdapter);
    }

    @Override
    public void bind(final FeedItem item) {
        this.feedItem = item;
        // Relies on setup having created commentHelper; it gets this item's feed and user ids
        // before any text is built.
        commentHelper.setTimeRange(item.f_feedId, item.f_userId);

        SpannableStringBuilder contentSpan;

        // Views are reused across binds, so listeners are cleared first and set again only when
        // the matching text is shown.
        quoteText.setOnClickListener(null);
        contentText.setOnClickListener(null);

        final ButtonForm form;
        // In type 7, the outer item's MomentText becomes the quote and the forwarded feed supplies
        // the ButtonForm.
        if(item.f_type == 7) {
            MomentText contentForm = (MomentText) item.contentForm;
            SpannableStringBuilder quote = textFormatter.buildContent(quoteText, contentForm.text, item);
            if(!TextUtils.isEmpty(quote)) {
                quoteText.setVisibility(View.VISIBLE);
                // Long quotes are cut to maxTextLength characters and get the shared suffix; e.g.
                // 250 characters with a 200 limit keep the first 200 plus moreText.
                if(quote.length() > maxTextLength) {
                    quote.delete(maxTextLength, quote.length());
                    quote.append(moreText);
                }
                quoteText.setOnClickListener(this);
                quoteText.setExpandableText(quote);
                quoteText.setMovementMethod(new SpanTouchMovement());
            }else{
                quoteText.setExpandableText("");
                quoteText.setVisibility(View.GONE);
            }


            FeedItem fItem = item.forwardFeed;
            form = (ButtonForm) fItem.contentForm;
            // The forwarded text is built with buildContentWithName against the forwarded
            // FeedItem, unlike the plain buildContent used for an item's own card.
            contentSpan = textFormatter.buildContentWithName(contentText, form.content, fItem);

            forwardContainer.setBackground(context.getResources().getDrawable(DrawableIds.drawableIdUpperP));
            // Pads three sides by 4dp and the bottom by a third of that; e.g. 8px gives 8, 8, 8
            // and a bottom of 2 through integer division.
            int contentPading = DensityUtils.dpToPx(context, 4.0F);
            forwardContainer.setPadding(contentPading, contentPading, contentPading, contentPading / 3);
            contentContainer4.setBackgroundColor(context.getResources().getColor(ColorIds.colorIdG));

            forwardContainer.setOnClickListener(this);
        }else{
            form = (ButtonForm) item.contentForm;
            quoteText.setVisibility(View.GONE);
            contentSpan = textFormatter.buildContent(contentText, form.content, item);

            // Here the top padding is the full dimension and the other sides get a third; e.g.
            // 30px gives left 10, top 30, right 10 and bottom 10. The forward background is
            // removed so a reused view loses the forward styling.
            int containerPadding = context.getResources().getDimensionPixelSize(ViewIds.viewIdO);
            forwardContainer.setPadding(containerPadding / 3, containerPadding, containerPadding / 3, containerPadding / 3);
            contentContainer4.setBackgroundColor(context.getResources().getColor(ColorIds.colorIdR));
            forwardContainer.setBackground(null);
        }
        //更多
        if(!TextUtils.isEmpty(contentSpan)) {
            // Same truncation as the quote. Empty text is cleared and hidden so that text from a
            // previous bind does not show.
            contentText.setVisibility(View.VISIBLE);
            if (contentSpan.length() > maxTextLength) {
                contentSpan.delete(maxTextLength, contentSpan.length());
                contentSpan.append(moreText);
            }
            contentText.setOnClickListener(this);
            contentText.setExpandableText(contentSpan);
            contentText.setMovementMethod(new SpanTouchMovement());
        }else{
            contentText.setExpandableText("");
            contentText.setVisibility(View.GONE);
        }


        ImageLoader.displayImage(form.icon, coverImage, imageOptions);
        // The title falls back to the summary when it is empty.
        titleText.setText(TextUtils.isEmpty(form.title) ? form.summary : form.title);
        if (form.isVideo){
            videoIcon.setVisibility(View.VISIBLE);
        }else {
            videoIcon.setVisibility(View.GONE);
        }
        //按钮点击跳转
        contentContainer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GameItem gameItem = GameManager.getInstance().getGameItemById(item.f_gameId);
                if(form.isVideo){
                    ContentButtonView.this.openShareVideo(form, gameItem);
                } else {
                    JumpRouter.jumpWithJson(ContentButtonView.this.activity, form.button, gameItem);
                }
                StatEventReporter.reportEvent23405();
            }
        });
        // The base bind runs last, after this view has set its own fields and listeners.
        super.bind(item);
    }

    /**
     * Dispatches by view id: the quote reports with true, and the content text and forward
     * container report with false; other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == MomentResIds.resIdLia) {
            reportForwardItem(feedItem, true);
        }else if(resId == MomentResIds.resIdLga) {
            reportForwardItem(feedItem, false);
        }else if(resId == MomentResIds.resIdK4) {
            reportForwardItem(feedItem, false);
        }
    }

}

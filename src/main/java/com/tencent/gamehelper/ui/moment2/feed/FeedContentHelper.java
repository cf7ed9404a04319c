/*
 * Maps a FeedItem's integer f_type to the pieces a feed row needs: a parsed content form, its
 * thumbnail, circle, score and vote data, and the view that draws the content. The static builders
 * parse fields of the item itself, while getContentView uses the Context given to the constructor
 * to create a section view. getThumbnail reads feedItem.contentForm and casts it by type, so that
 * field must already hold what parseContentForm returns for the same f_type.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.ui.moment.model.ArticleForm;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.MomentCircle;
import com.tencent.gamehelper.ui.moment.model.MomentContent;
import com.tencent.gamehelper.ui.moment.model.MomentScore;
import com.tencent.gamehelper.ui.moment.model.MomentShare;
import com.tencent.gamehelper.ui.moment.model.MomentText;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.VideoForm;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentButtonView;
import com.tencent.gamehelper.ui.moment.section.ContentMakeTeamView;
import com.tencent.gamehelper.ui.moment.section.ContentTextView;
import com.tencent.gamehelper.ui.moment2.section.ContentPhotoView2;
import com.tencent.gamehelper.ui.moment2.section.ContentVideoView;

public class FeedContentHelper {

    private Context context;

    public FeedContentHelper(Context context) {
        this.context = context;
    }

    /**
     * Photo types 1, 2, 10, 11 and 12 share PhotoForm, and video types 3, 13 and 15 share
     * VideoForm. Type 7 and any unlisted type, such as 14, fall back to MomentText.
     */
    public static Object parseContentForm(FeedItem feedItem) {
        switch (feedItem.f_type) {
            case 1:
            case 2:
            case 10:
            case 11:
            case 12:
                return PhotoForm.getForm(feedItem);
            case 3:
            case 13:
            case 15:
                return VideoForm.getForm(feedItem);
            case 4:
                return MomentShare.parseShare(feedItem);
            case 5:
                return MomentContent.parseContent(feedItem);
            case 6:
                return ButtonForm.fromFeedItem(feedItem);
            case 7:
                return MomentText.parseText(feedItem);
            case 8:
                return ArticleForm.fromFeedItem(feedItem);
            default:
                return MomentText.parseText(feedItem);
        }
    }

    /**
     * Among photo types, only 2 and 12 yield a thumbnail, the first entry of the list. A null or
     * empty list, and every other type, give an empty string rather than null. A contentForm of a
     * different class than the type implies throws ClassCastException.
     */
    public static String getThumbnail(FeedItem feedItem) {
        switch (feedItem.f_type) {
            case 2: {
                PhotoForm form = (PhotoForm)feedItem.contentForm;
                if (form.thumbnail != null && form.thumbnail.size() > 0) {
                    return form.thumbnail.get(0);
                }
                return "";
            }
            case 8:
                return ((ArticleForm) (feedItem.contentForm)).cover.original;
            case 3:
                return ((VideoForm) (feedItem.contentForm)).thumbnail;
            case 15:
                return ((VideoForm) (feedItem.contentForm)).thumbnail;
            case 13:
                return ((VideoForm) (feedItem.contentForm)).thumbnail;
            case 12: {
                PhotoForm form = (PhotoForm)feedItem.contentForm;
                if (form.thumbnail != null && form.thumbnail.size() > 0) {
                    return form.thumbnail.get(0);
                }
                return "";
            }
            default:
                return "";
        }
    }

    /**
     * An empty label means the item has no circle; null is returned without parsing.
     */
    public static Object parseLabelForm(FeedItem feedItem) {
        if (android.text.TextUtils.isEmpty(feedItem.f_label)) {
            return null;
        }
        return MomentCircle.parseCircle(feedItem);
    }

    /**
     * Returns null both for a null form and for forms that have no text field, such as ArticleForm
     * or ButtonForm.
     */
    public static CharSequence extractText(Object contentForm) {
        if (contentForm == null) {
            return null;
        }

        CharSequence text = null;
        if (contentForm instanceof PhotoForm) {
            text = ((PhotoForm) contentForm).text;
        } else if (contentForm instanceof VideoForm) {
            text = ((VideoForm) contentForm).text;
        } else if (contentForm instanceof MomentContent) {
            text = ((MomentContent) contentForm).text;
        } else if (contentForm instanceof MomentText) {
            text = ((MomentText) contentForm).text;
        }
        return text;
    }

    public static MomentScore parseScoreForm(FeedItem feedItem) {
        if (android.text.TextUtils.isEmpty(feedItem.f_score)) {
            return null;
        }
        return MomentScore.parseScore(feedItem);
    }

    /**
     * Returns a raw Pair from VoteListInfoBean.parse; a null item or empty vote info gives null.
     */
    public static Pair parseVoteInfo(FeedItem feedItem) {
        if (feedItem == null) return null;
        if (android.text.TextUtils.isEmpty(feedItem.f_momentVoteInfo)) {
            return null;
        }
        return VoteListInfoBean.parse(feedItem);
    }

    /**
     * Type 7 is a forward: the view is chosen by the forwarded feed's type and marked as fake, a
     * flag that only ContentPhotoView2 receives. A forward with no forwardFeed keeps type 0 and
     * gets a ContentTextView. Each call creates a new view.
     */
    public ContentBaseView getContentView(FeedItem feedItem) {
        int type = 0;
        // 转发fake类型
        boolean isFake = false;
        if (feedItem.f_type != 7) {
            type = feedItem.f_type;
        } else {
            if (feedItem.forwardFeed != null) {
                type = feedItem.forwardFeed.f_type;
            }
            isFake = true;
        }

        switch (type) {
            case 1:
            case 2:
            case 10:
            case 11:
            case 12:
                return new ContentPhotoView2(context, isFake);

            case 3:
            case 13:
            case 15:
                return new ContentVideoView(context);

            case 4:
                return new ContentTextView(context);

            case 5:
                return new ContentTextView(context);

            case 6:
                return new ContentButtonView(context);

            // Type 14 gets a make-team view here, although parseContentForm parses it as text.
            case 14:
                return new ContentMakeTeamView(context);
            case 8:
                return new ContentArticleView2(context);

            default:
                return new ContentTextView(context);
        }
    }
}

/*
 * Builds the row views of the moment feed by section type and fills them. createView inflates and
 * trims a layout, bindView does the one-time setup with activity and contextWrapper, and
 * updateView pushes each item's data. A view must get the same numeric type in all three calls,
 * because each case casts it to the class that createView produced for that type; a mismatch
 * throws ClassCastException. The spacing dimensions are read once, in the constructor.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.section.ArticlePhotoView;
import com.tencent.gamehelper.ui.moment.section.ArticleTextView;
import com.tencent.gamehelper.ui.moment.section.ArticleVideoView;
import com.tencent.gamehelper.ui.moment.section.AttachSimpleView;
import com.tencent.gamehelper.ui.moment.section.CommentSimpleView;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;

public class FeedSectionViewFactory {

    private Activity activity;
    private ContextWrapper contextWrapper;
    private LayoutInflater inflater;
    /**
     * Pixel sizes read once from resources; case 4 pads an attach row left by edgeSpacing +
     * itemGap and right by edgeSpacing.
     */
    private int edgeSpacing;
    private int itemGap;

    public FeedSectionViewFactory(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        inflater = LayoutInflater.from(this.activity);
        edgeSpacing = activity.getResources().getDimensionPixelSize(ViewIds.feedEdgeSpacing);
        itemGap = activity.getResources().getDimensionPixelSize(ViewIds.feedItemGap);
    }

    /**
     * With a root, the layout gets that parent's layout params but is not attached, as list rows
     * require; without one, it is inflated with no parent params.
     */
    private View inflateLayout(int res, ViewGroup root) {
        if (root == null)
            return inflater.inflate(res, null);
        return inflater.inflate(res, root, false);
    }

    public View createView(int sectionType, ViewGroup root) {
        View view;
        // Types 1 to 3 inflate the text, photo and video article layouts; an unknown type gets an
        // empty View, so the result is never null.
        switch (sectionType) {
            case 1:
                view = inflateLayout(MomentIdRes.layoutTextItem, root);
                break;
            case 2:
                view = inflateLayout(MomentIdRes.layoutPhotoItem, root);
                break;
            case 3:
                view = inflateLayout(MomentIdRes.layoutVideoItem, root);
                break;
            case 4: {
                view = inflateLayout(MomentIdRes.layoutAttachItem, root);
                // Replaces the inflated params with MATCH_PARENT AbsListView params; edgeSpacing
                // 16 and itemGap 8 would give 24 px on the left, 16 on the right and 0 top and
                // bottom.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                view.setPadding(edgeSpacing + itemGap, 0, edgeSpacing, 0);
            }
            break;
            case 5: {
                //只显示标题
                View convertView = LayoutInflater.from(activity).inflate(MomentIdRes.layoutFeedItem, null);
                FeedItemView feedItem = (FeedItemView) convertView;
                int count = feedItem.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = feedItem.getChildAt(i);
                    if (child.getId() == MomentResIds.titleSimpleView) {
                        child.setVisibility(View.VISIBLE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
                view = convertView;
            }
            break;
            case 6: {
                //只显示附件和评论
                View convertView = LayoutInflater.from(activity).inflate(MomentIdRes.layoutFeedItem, null);
                FeedItemView feedItem = (FeedItemView) convertView;
                // Bottom padding is zeroed so the attach and comment parts sit flush with the next
                // row; case 7 does the same for the full item.
                feedItem.setPadding(feedItem.getPaddingLeft(), feedItem.getPaddingTop(), feedItem.getPaddingRight(), 0);
                int count = feedItem.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = feedItem.getChildAt(i);
                    int id = child.getId();
                    if (id == MomentResIds.attachSimpleView || id == MomentResIds.commentSimpleView) {
                        child.setVisibility(View.VISIBLE);
                    } else {
                        child.setVisibility(View.GONE);
                    }
                }
                view = convertView;
            }
            break;
            case 7:
                view = inflateLayout(MomentIdRes.layoutFeedItem, root);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                break;
            default:
                view = new View(activity);
                break;
        }
        return view;
    }

    public void bindView(View view, FeedItem feedItem, CommentWrapper commentWrapper) {
        // Switches on commentWrapper.type, which must match the sectionType given to createView
        // for the casts to hold.
        switch (commentWrapper.type) {
            case 1:
                ArticleTextView textView = (ArticleTextView) view;
                textView.bind(activity, contextWrapper);
                break;
            case 2:
                ArticlePhotoView photoView = (ArticlePhotoView) view;
                photoView.bind(activity, contextWrapper);
                break;
            case 3:
                ArticleVideoView videoView = (ArticleVideoView) view;
                videoView.bind(activity, contextWrapper);
                break;
            // Types 4 and 5 take the feed item here because updateView does nothing for them, so
            // their content changes only when bindView runs.
            case 4: {
                ContentArticleView2 mediaPage = (ContentArticleView2) view;
                mediaPage.setup(activity, contextWrapper);
                mediaPage.bindData(feedItem);
            }
            break;
            case 5: {
                FeedItemView feedItemView = (FeedItemView) view;
                // The title section is found by id inside the full item, where createView left it
                // as the only visible child.
                TitleSimpleView titleSimpleView = (TitleSimpleView) feedItemView.findViewById(MomentResIds.titleSimpleView);
                titleSimpleView.setup(activity, contextWrapper);
                titleSimpleView.bindData(feedItem);
            }
            break;
            case 6: {
                FeedItemView feedItemView = (FeedItemView) view;
                // Types 6 and 7 only set up the whole FeedItemView here; their data comes in
                // updateView.
                feedItemView.setup(activity, contextWrapper);
            }
            break;
            case 7:
                ((FeedItemView) view).setup(activity, contextWrapper);
                break;
            default:
                break;
        }
    }

    public void updateView(View view, FeedItem feedItem, CommentWrapper commentWrapper) {
        // Types 1 to 3 take both the feed item and commentWrapper; type 6 fills the attach and
        // comment sections it left visible, and type 7 fills the whole item.
        switch (commentWrapper.type) {
            case 1:
                ArticleTextView textView = (ArticleTextView) view;
                textView.bindData(feedItem, commentWrapper);
                break;
            case 2:
                ArticlePhotoView photoView = (ArticlePhotoView) view;
                photoView.bindData(feedItem, commentWrapper);
                break;
            case 3:
                ArticleVideoView videoView = (ArticleVideoView) view;
                videoView.bindData(feedItem, commentWrapper);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6: {
                FeedItemView feedItemView = (FeedItemView) view;
                AttachSimpleView attachSimpleView = (AttachSimpleView) feedItemView.findViewById(MomentResIds.attachSimpleView);
                CommentSimpleView commentSimpleView = (CommentSimpleView) feedItemView.findViewById(MomentResIds.commentSimpleView);
                attachSimpleView.bindData(feedItem);
                commentSimpleView.bindData(feedItem);
            }
            break;
            case 7:
                FeedItemView feedItemView = (FeedItemView) view;
                feedItemView.bindItem(feedItem);
                break;
            default:
                break;
        }
    }

}

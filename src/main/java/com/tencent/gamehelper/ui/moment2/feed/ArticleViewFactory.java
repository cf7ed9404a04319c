/*
 * Creates and fills the views for an article list, keyed by an integer type from 1 to 7: text,
 * photo and video sections, the article body, a title-only feed item, an attachment-only feed item
 * and a full feed item. createView inflates the layout for a type. bindContent hands each view the
 * Activity and the ContextWrapper, and bindData pushes the FeedItem and CommentWrapper into it.
 * Both binders switch on wrapper.type, which must match the type used in createView, because every
 * branch casts the view. Several branches accept either of two classes that share a simple name,
 * one from the moment package and one from moment2.
 */
package com.tencent.gamehelper.ui.moment2.feed;

import android.app.Activity;
import android.util.Log;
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
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.TitleSimpleView;
import com.tencent.gamehelper.ui.moment2.section.AttachSimpleView;

public class ArticleViewFactory {

    private Activity activity;
    private ContextWrapper contextWrapper;
    private LayoutInflater inflater;
    /**
     * Pixel sizes read once in the constructor. horizontalPadding also serves as the bottom
     * padding for types 6 and 7.
     */
    private int horizontalPadding;
    private int extraPadding;
    private int verticalPadding;

    public ArticleViewFactory(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        inflater = LayoutInflater.from(this.activity);
        horizontalPadding = activity.getResources().getDimensionPixelSize(ViewIds.feedPadding);
        extraPadding = activity.getResources().getDimensionPixelSize(ViewIds.feedExtraPadding);
        verticalPadding = activity.getResources().getDimensionPixelSize(ViewIds.feedTopPadding);
    }

    /**
     * With no parent, the view is inflated unattached and the layout params of its root are
     * dropped. With a parent, params are generated from that parent, but the view is still not
     * attached, which leaves adding it to the caller.
     */
    private View inflate(int id, ViewGroup parent) {
        if (parent == null) {
            return inflater.inflate(id, null);
        } else {
            return inflater.inflate(id, parent, false);
        }
    }

    /**
     * Any type outside 1 to 7 gets a bare View, so the list still receives a row.
     */
    public View createView(int type, ViewGroup parent) {
        Log.d("ArticleFactory", "inflate type:" + type);
        switch (type) {
            case 1: {
                View view = inflate(MomentIdRes.articleText, parent);
                return view;
            }
            case 2: {
                View view = inflate(MomentIdRes.articlePhoto, parent);
                return view;
            }
            case 3: {
                View view = inflate(MomentIdRes.articleVideo, parent);
                return view;
            }
            case 4: {
                View view = inflate(MomentIdRes.contentArticle, parent);
                // AbsListView params are set because the view sits in a list. The left padding
                // adds extraPadding: for example, horizontal 16 and extra 8 give 24 on the left
                // and 16 on the right.
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setPadding(horizontalPadding + extraPadding, verticalPadding, horizontalPadding, 0);
                return view;
            }
            case 5: {
                // Inflated without a parent, so the root gets no layout params. Every child except
                // the title section is set to GONE, so only the title takes space.
                View contentView = LayoutInflater.from(activity).inflate(MomentIdRes.feedItem, null);
                FeedItemView feedItemView = (FeedItemView) contentView;
                for (int i = 0; i < feedItemView.getChildCount(); i++) {
                    View childView = feedItemView.getChildAt(i);
                    if (childView.getId() == MomentResIds.titleSimpleView) {
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        childView.setVisibility(View.GONE);
                    }
                }
                return contentView;
            }
            case 6: {
                View contentView = LayoutInflater.from(activity).inflate(MomentIdRes.feedItem, null);
                FeedItemView feedItemView = (FeedItemView) contentView;
                FeedItemView feedItemView2 = feedItemView;
                // Keeps the left, top and right padding and replaces only the bottom with
                // horizontalPadding.
                feedItemView.setPadding(feedItemView2.getPaddingLeft(), feedItemView2.getPaddingTop(), feedItemView2.getPaddingRight(), horizontalPadding);
                for (int i = 0; i < feedItemView.getChildCount(); i++) {
                    View childView = feedItemView.getChildAt(i);
                    // Only the attachment section stays visible; every other child of the feed
                    // item is GONE.
                    if (childView.getId() == MomentResIds.attachSimpleView) {
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        childView.setVisibility(View.GONE);
                    }
                }
                return contentView;
            }

            case 7: {
                View view = inflate(MomentIdRes.feedItem, parent);
                Log.d("ArticleFactory", "inflate paddingTop:" + view.getPaddingTop());
                // The full feed item keeps its inflated padding except for the bottom, which
                // becomes horizontalPadding.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), horizontalPadding);
                return view;
            }
            default: {
                return new View(activity);
            }
        }
    }

    /**
     * Must run on a view that createView made for the same type. For types 4 and 5 it also binds
     * the FeedItem, since bindData has no branch for them.
     */
    public void bindContent(View convertView, FeedItem feedItem, CommentWrapper wrapper) {
        switch (wrapper.type) {
            case 1: {
                // instanceof selects the moment-package class; any other view is cast to the
                // moment2 class and throws ClassCastException if it is neither.
                if (convertView instanceof ArticleTextView) {
                    ((ArticleTextView) convertView).bind(activity, contextWrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticleTextView) convertView).bind(activity, contextWrapper);
                }
                break;
            }
            case 2: {
                if (convertView instanceof ArticlePhotoView) {
                    ((ArticlePhotoView) convertView).bind(activity, contextWrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView) convertView).bind(activity, contextWrapper);
                }
                break;
            }
            case 3: {
                if (convertView instanceof ArticleVideoView) {
                    ((ArticleVideoView) convertView).bind(activity, contextWrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticleVideoView) convertView).bind(activity, contextWrapper);
                }
                break;
            }
            case 4: {
                ContentArticleView2 view = (ContentArticleView2) convertView;
                view.setup(activity, contextWrapper);
                view.bind(feedItem);
                break;
            }
            case 5: {
                // Type 5 views are FeedItemView roots, so the title section is looked up by id
                // inside them.
                TitleSimpleView titleSimpleView = ((FeedItemView) convertView).findViewById(MomentResIds.titleSimpleView);
                titleSimpleView.setup(activity, contextWrapper);
                titleSimpleView.bindData(feedItem);
                break;
            }

            case 6: {
                FeedItemView feedItemView = (FeedItemView) convertView;
                feedItemView.setupViews(activity, contextWrapper);
                break;
            }
            case 7: {
                // A type 7 row may hold either FeedItemView class, so the class is checked before
                // calling setupViews.
                if (convertView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
                    com.tencent.gamehelper.ui.moment.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment.feed.FeedItemView) convertView;
                    feedItemView.setupViews(activity, contextWrapper);
                } else {
                    FeedItemView feedItemView = (FeedItemView) convertView;
                    feedItemView.setupViews(activity, contextWrapper);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pushes the FeedItem and CommentWrapper into views already set up by bindContent. Types 4 and
     * 5 reach the default branch, which does nothing.
     */
    public void bindData(View convertView, FeedItem feedItem, CommentWrapper wrapper) {
        switch (wrapper.type) {
            case 1: {
                if (convertView instanceof ArticleTextView) {
                    ((ArticleTextView) convertView).bindData(feedItem, wrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticleTextView) convertView).bindData(feedItem, wrapper);
                }
                break;
            }
            case 2: {
                if (convertView instanceof ArticlePhotoView) {
                    ((ArticlePhotoView) convertView).bindData(feedItem, wrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticlePhotoView) convertView).bindData(feedItem, wrapper);
                }
                break;
            }
            case 3: {
                if (convertView instanceof ArticleVideoView) {
                    ((ArticleVideoView) convertView).bindData(feedItem, wrapper);
                } else {
                    ((com.tencent.gamehelper.ui.moment2.section.ArticleVideoView) convertView).bindData(feedItem, wrapper);
                }
                break;
            }

            case 6: {
                if (convertView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
                    com.tencent.gamehelper.ui.moment.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment.feed.FeedItemView) convertView;
                    // In both branches the attachment section is found by the same id and bound
                    // with only the FeedItem.
                    AttachSimpleView attachSimpleView = feedItemView.findViewById(MomentResIds.attachSimpleView);
                    attachSimpleView.bindData(feedItem);
                } else {
                    FeedItemView feedItemView = (FeedItemView) convertView;
                    AttachSimpleView attachSimpleView = feedItemView.findViewById(MomentResIds.attachSimpleView);
                    attachSimpleView.bindData(feedItem);
                }
                break;
            }
            case 7: {
                if (convertView instanceof com.tencent.gamehelper.ui.moment.feed.FeedItemView) {
                    com.tencent.gamehelper.ui.moment.feed.FeedItemView feedItemView = (com.tencent.gamehelper.ui.moment.feed.FeedItemView) convertView;
                    // The two FeedItemView classes take a different second argument to bindFeed:
                    // the moment class an int, the moment2 class a boolean.
                    feedItemView.bindFeed(feedItem, 2);
                } else {
                    FeedItemView feedItemView = (FeedItemView) convertView;
                    feedItemView.bindFeed(feedItem, false);
                }
                break;
            }

            default:
                break;
        }
    }
}

/*
 * Holds typed references to the views of an inflated time-comment layout whose root is a
 * LinearLayout. inflate builds the view tree with LayoutInflater and hands it to bind. bind looks
 * up each required child by ID in a fixed order and fails on the first absent one, and the private
 * constructor only stores what bind found. The root doubles as contentLayout, so both fields point
 * at one object.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.R;

public final class InfoTimeCommentViewPlayableVideoBinding implements ViewBinding {

    public final CircleImageView avatarImage;

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    public final TextView fifthText;
    /**
     * Set to the same LinearLayout as rootView, not to a separate child, so changes made through
     * either field affect one view.
     */
    public final LinearLayout contentLayout;
    public final View dividerView;
    private final LinearLayout rootView;

    /**
     * Every listed ID must be present among the descendants of view, because
     * ViewBindings.findChildViewById does not match the root itself. Any null result drops through
     * the nested ifs to the throw below.
     */
    public static InfoTimeCommentViewPlayableVideoBinding bind(View view) {
        // i is reassigned before each lookup so that, on failure, it still holds the ID that was
        // missing. For example, if the first four text views resolve but the fifth does not, the
        // message names timeCommentFifthText.
        int i = BizInfoResourceIds.timeCommentAvatar;
        CircleImageView circleImageView = (CircleImageView) ViewBindings.findChildViewById(view, i);
        if (circleImageView != null) {
            i = BizInfoResourceIds.timeCommentFirstText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = BizInfoResourceIds.timeCommentSecondText;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView2 != null) {
                    i = BizInfoResourceIds.timeCommentThirdText;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView3 != null) {
                        i = BizInfoResourceIds.timeCommentFourthText;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView4 != null) {
                            i = BizInfoResourceIds.timeCommentFifthText;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView5 != null) {
                                // The cast runs only after the avatar and five text views are
                                // found, so a root that is not a LinearLayout raises
                                // ClassCastException rather than the missing-ID error.
                                LinearLayout linearLayout = (LinearLayout) view;
                                i = BizInfoResourceIds.timeCommentDivider;
                                View findChildViewById = ViewBindings.findChildViewById(view, i);
                                if (findChildViewById != null) {
                                    TextView likeCount = ViewBindings.findChildViewById(view, R.id.like_count);
                                    if (likeCount == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.like_count)));
                                    }

                                    CircleImageView avatarView = ViewBindings.findChildViewById(view, R.id.avatar);
                                    if (avatarView == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.avatar)));
                                    }

                                    TextView title = ViewBindings.findChildViewById(view, R.id.title);
                                    if (title == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.title)));
                                    }

                                    TextView author = ViewBindings.findChildViewById(view, R.id.author);
                                    if (author == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.author)));
                                    }

                                    TextView replyCount = ViewBindings.findChildViewById(view, R.id.reply_count);
                                    if (replyCount == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.reply_count)));
                                    }

                                    View divider = ViewBindings.findChildViewById(view, R.id.divider);
                                    if (divider == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.divider)));
                                    }

                                    TextView time = ViewBindings.findChildViewById(view, R.id.time);
                                    if (time == null) {
                                      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.time)));
                                    }
                                    return new InfoTimeCommentViewPlayableVideoBinding(linearLayout, circleImageView, textView, textView2, textView3, textView4, textView5, linearLayout, findChildViewById, likeCount, avatarView, title, author, replyCount, divider, time);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

  public final TextView likeCount;

  public final CircleImageView avatar;

  public final TextView title;

  public final TextView author;

  public final TextView replyCount;

  public final View divider;

  public final TextView time;


    private InfoTimeCommentViewPlayableVideoBinding(LinearLayout linearLayout, CircleImageView circleImageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, LinearLayout linearLayout2, View view, TextView likeCount, CircleImageView avatar, TextView title, TextView author, TextView replyCount, View divider, TextView time) {
        this.likeCount = likeCount;
        this.avatar = avatar;
        this.title = title;
        this.author = author;
        this.replyCount = replyCount;
        this.divider = divider;
        this.time = time;
        this.rootView = linearLayout;
        this.avatarImage = circleImageView;
        this.firstText = textView;
        this.secondText = textView2;
        this.thirdText = textView3;
        this.fourthText = textView4;
        this.fifthText = textView5;
        this.contentLayout = linearLayout2;
        this.dividerView = view;
    }

    public static InfoTimeCommentViewPlayableVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand when requested. viewGroup
        // may be null only when attachToParent is false, since otherwise addView is called on it.
        View inflate = layoutInflater.inflate(ViewIds.infoTimeCommentViewPlayableVideo, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

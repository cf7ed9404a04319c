/*
 * Shows live comments in an AdapterView, choosing one of two row layouts by comment mode and
 * fading the top rows out on each bind. setComments copies the incoming list and refreshes.
 * getView reuses rows through a tag-held view holder, takes each avatar from the comment's own
 * image view and tints the support label. No row is enabled, so rows do not react to clicks or
 * selection.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adapter-owned copy: setComments clears and refills it, so later changes to the caller's list
     * do not show.
     */
    private List<LiveComment> comments = new ArrayList<LiveComment>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null leaves the comments unchanged; an empty list clears them.
     */
    public void setComments(List<LiveComment> list) {
        if (list != null) {
            comments.clear();
            comments.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Mode 1 gets type 1 and any other mode gets type 0; with two declared types, a recycled
        // convertView always comes from the same layout as the row it is reused for.
        if (((LiveComment) comments.get(position)).mode == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        View view;
        if (convertView == null) {
            holder = new CommentViewHolder();
            if (getItemViewType(position) == 1) {
                view = LayoutInflater.from(context).inflate(ViewIds.viewIdLowerS1, null);
            } else {
                view = LayoutInflater.from(context).inflate(ViewIds.viewIdLowerR1, null);
            }
            holder.container = view.findViewById(BizInfoResourceIds.container);
            holder.avatarView = (CircleImageView) view.findViewById(BizInfoResourceIds.avatar);
            holder.contentView = (TextView) view.findViewById(BizInfoResourceIds.content);
            holder.supportView = (TextView) view.findViewById(BizInfoResourceIds.support);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
            view = convertView;
        }
        // A comment id of -1 keeps its row's space but hides the container; its text is still set
        // below.
        if (comments.get(position).commendId == -1) {
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // The avatar reuses the drawable object already held by the comment's image view
            // rather than loading it again.
            Drawable drawable = (comments.get(position)).imageView.getDrawable();
            holder.avatarView.setImageDrawable(drawable);
        }
        holder.contentView.setText((comments.get(position)).content);
        if (!TextUtils.isEmpty((comments.get(position)).support)) {
            holder.supportView.setVisibility(View.VISIBLE);
            holder.supportView.setText((comments.get(position)).support);
            // The tint applies only when the label's background is a GradientDrawable; otherwise
            // only the text changes.
            if (holder.supportView.getBackground() != null && holder.supportView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) holder.supportView.getBackground()).setColor((comments.get(position)).supportColor);
            }
        } else {
            holder.supportView.setVisibility(View.GONE);
        }

        // Fades depend on position and list size. Row 0 goes from 0.25 to 0 in 1.5 s. With three
        // or fewer comments, row 1 steps 0.75, 0.5, 0.25, 0 and row 2 steps from 1 down to 0, each
        // step lasting 1.5 s (4.5 s and 6 s in total). With more comments, row 1 only drops to 0.5
        // and row 2 stays at 1. Later rows get no animation here and are shown fully opaque.
        if (holder.fadeAnimator != null) {
            holder.fadeAnimator.cancel();
            holder.fadeAnimator = null;
        }
        ViewHelper.setAlpha(holder.container, 1f);
        if (position == 0) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.container, "alpha", 0.25f, 0f);
            fadeOut.setDuration(1500);
            fadeOut.start();
            holder.fadeAnimator = fadeOut;
        } else if (position == 1) {
            if (comments.size() <= 3) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.container, "alpha", 0.75f, 0.5f, 0.25f, 0f);
                fadeOut.setDuration(1500 * 3);
                fadeOut.start();
                holder.fadeAnimator = fadeOut;
            } else {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.container, "alpha", 0.75f, 0.5f);
                fadeOut.setDuration(1500);
                fadeOut.start();
                holder.fadeAnimator = fadeOut;
            }
        } else if (position == 2) {
            if (comments.size() <= 3) {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.container, "alpha", 1f, 0.75f, 0.5f, 0.25f, 0f);
                fadeOut.setDuration(1500 * 4);
                fadeOut.start();
                holder.fadeAnimator = fadeOut;
            } else {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(holder.container, "alpha", 1f, 1f);
                fadeOut.setDuration(1500);
                fadeOut.start();
                holder.fadeAnimator = fadeOut;
            }
        }
        return view;
    }

    /**
     * Filled once when a row is inflated and kept as the row's tag, so recycled rows skip the view
     * lookups.
     */
    static class CommentViewHolder {
        View container;
        CircleImageView avatarView;
        TextView contentView;
        TextView supportView;
        ObjectAnimator fadeAnimator;
    }
}

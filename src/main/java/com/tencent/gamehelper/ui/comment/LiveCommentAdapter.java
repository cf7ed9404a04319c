/*
 * Supplies rows for a list of LiveComment items, using one layout for the user's own comment (mode
 * 1) and another for everyone else. setItems replaces the whole list on the main thread. getView
 * binds the avatar, text and support badge, and runs alpha fades on the avatars of the first three
 * positions. No row can be clicked or selected.
 */
package com.tencent.gamehelper.ui.comment;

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
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.model.LiveComment;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list of LiveComment objects; getView and getItemViewType cast every entry to
     * LiveComment.
     */
    private List items = new ArrayList();

    LiveCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to type 0, the layout for other users' comments.
        if (items == null || items.size() <= position)
            return 0;
        LiveComment liveComment = (LiveComment) items.get(position);
        if (liveComment.mode == 1)
            return 1;
        return 0;
    }

    /**
     * Every row is disabled, so taps and selection have no effect.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View v;
        // The list only passes a convertView of the same view type, so a recycled view already has
        // the layout this position needs.
        if (convertView == null) {
            holder = new ViewHolder2();
            if (getItemViewType(position) == 1) {
                v = LayoutInflater.from(context).inflate(LayoutRes.item_live_comment_self, null);
            } else {
                v = LayoutInflater.from(context).inflate(LayoutRes.item_live_comment, null);
            }
            holder.avatarLayout = v.findViewById(IdRes.avatar_layout);
            holder.avatarView = (CircleImageView) v.findViewById(IdRes.avatar);
            holder.contentView = (TextView) v.findViewById(IdRes.content);
            holder.supportView = (TextView) v.findViewById(IdRes.support);
            v.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
            v = convertView;
        }

        try {
            // An id of -1 marks the blank placeholder rows the presenter puts at the head of the
            // first page; INVISIBLE keeps their height but hides the avatar.
            if (((LiveComment) items.get(position)).commendId == -1) {
                holder.avatarLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.avatarLayout.setVisibility(View.VISIBLE);
                // The drawable is copied from the LiveComment's own ImageView, where the image
                // loader places the avatar.
                Drawable drawable = ((LiveComment) items.get(position)).imageView.getDrawable();
                holder.avatarView.setImageDrawable(drawable);
            }

            holder.contentView.setText(((LiveComment) items.get(position)).content);
            if (!TextUtils.isEmpty(((LiveComment) items.get(position)).support)) {
                holder.supportView.setVisibility(View.VISIBLE);
                holder.supportView.setText(((LiveComment) items.get(position)).support);
                // The badge colour is applied only when the badge background is a
                // GradientDrawable; other backgrounds keep their colour.
                if (holder.supportView.getBackground() != null && holder.supportView.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) holder.supportView.getBackground()).setColor(((LiveComment) items.get(position)).supportColor);
                }
            } else {
                holder.supportView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first three positions fade their avatar. Position 0 goes from 0.25 to 0 over
        // 1.5 s. With three items or fewer, position 1 fades to 0 over 4.5 s and position 2 over 6
        // s. With more items, position 1 drops from 0.75 to 0.5 and position 2 stays at 1, each
        // over 1.5 s. Example: two placeholders plus one real comment make three items, so the
        // real comment at index 2 fades from 1 to 0 over 6 s.
        if (holder.alphaAnimator != null) {
            holder.alphaAnimator.cancel();
            holder.alphaAnimator = null;
        }
        if (position == 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.avatarLayout, "alpha", 0.25f, 0f);
            objectAnimator.setDuration(1500L);
            objectAnimator.start();
            holder.alphaAnimator = objectAnimator;
        } else if (position == 1) {
            if (items.size() <= 3) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.avatarLayout, "alpha", 0.75f, 0.5f, 0.25f, 0f);
                objectAnimator.setDuration(4500L);
                objectAnimator.start();
                holder.alphaAnimator = objectAnimator;
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.avatarLayout, "alpha", 0.75f, 0.5f);
                objectAnimator.setDuration(1500L);
                objectAnimator.start();
                holder.alphaAnimator = objectAnimator;
            }
        } else if (position == 2) {
            if (items.size() <= 3) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.avatarLayout, "alpha", 1f, 0.75f, 0.5f, 0.25f, 0f);
                objectAnimator.setDuration(6000L);
                objectAnimator.start();
                holder.alphaAnimator = objectAnimator;
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.avatarLayout, "alpha", 1f, 1f);
                objectAnimator.setDuration(1500L);
                objectAnimator.start();
                holder.alphaAnimator = objectAnimator;
            }
        } else {
            ViewHelper.setAlpha(holder.avatarLayout, 1f);
        }
        return v;
    }

    /**
     * Replaces the whole list on the main thread; a null argument is ignored and the current rows
     * stay. addAll copies the entries, so later changes to newItems do not show until setItems is
     * called again.
     */
    public void setItems(final List newItems) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (newItems != null) {
                    items.clear();
                    items.addAll(newItems);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Holds a row's subviews and is stored as the view's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder2 {
        View avatarLayout;
        CircleImageView avatarView;
        TextView contentView;
        TextView supportView;
        ObjectAnimator alphaAnimator;
    }
}

/*
 * Rows of a moment's vote (VoteController.getVoteItems): the title row with the voter count and
 * end time, one row per option (text options as VoteItemView, picture options as
 * VoteInfoPicItemView; options past the controller's show limit stay hidden), the "more" row that
 * shows all options, the submit row and empty padding rows. Tapping an option before voting
 * selects it through the controller; submitting sends the vote and tells the listener.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.moment.VoteBinder;
import com.tencent.gamehelper.biz.moment.VoteController;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.ui.moment2.section.VoteInfoPicItemView;
import com.tencent.gamehelper.ui.moment2.section.VoteItemView;

import java.util.List;

/**
 * Adapts the rows held by a VoteController to a RecyclerView: the controller owns the row list and
 * the vote state, and the adapter reads both afresh on every count and bind. Option rows get a
 * view class chosen by type and picture model, while all other rows share a plain TextView. Each
 * tap that changes state (selecting, expanding, submitting) goes through the controller first,
 * then redraws every row with notifyDataSetChanged, and only then tells the listener.
 */
public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final VoteController controller;
    private final VoteBinder.VoteListener listener;
    private final boolean isSingleMoment;

    public VoteAdapter(VoteController controller, VoteBinder.VoteListener listener, boolean isSingleMoment) {
        this.controller = controller;
        this.listener = listener;
        this.isSingleMoment = isSingleMoment;
        // Builds the controller's row list before the RecyclerView first asks for a count.
        controller.refreshItems();
    }

    private List<VoteBean> items() {
        return (List<VoteBean>) controller.getVoteItems();
    }

    @Override
    public int getItemCount() {
        // A controller with no row list yet yields zero rows instead of a null dereference.
        return items() == null ? 0 : items().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows are not offset: adapter position i is row i of the controller's list.
        VoteBean item = items().get(position);
        // VoteListInfoBean.parse gives every option VOTE_TYPE and the vote's model: a picture vote's options are picture rows
        return item.type == VoteBean.VOTE_TYPE && item.voteModel == VoteBean.VOTE_MODEL_PICS ? VoteBean.VOTE_PIC_TYPE : item.type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VoteBean.VOTE_TYPE) {
            view = new VoteItemView(parent.getContext());
        } else if (viewType == VoteBean.VOTE_PIC_TYPE) {
            view = new VoteInfoPicItemView(parent.getContext());
        } else {
            // Title, more, submit and padding rows all use this TextView; onBindViewHolder sets or
            // blanks its text.
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER_VERTICAL);
            view = text;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VoteBean item = items().get(position);
        View view = holder.itemView;
        // Holders are recycled across positions, so a listener left by an earlier row would fire
        // here; each case below sets a new one only where its row takes taps.
        view.setOnClickListener(null);
        // Switches on item.type, not the view type: a picture-vote option keeps type VOTE_TYPE and
        // lands in the first case, where the view's class picks the bind call.
        switch (item.type) {
            case VoteBean.VOTE_TYPE:
            case VoteBean.VOTE_PIC_TYPE:
                view.setVisibility(item.isShow ? View.VISIBLE : View.GONE);
                // A hidden option also gets height 0, so the recycled view leaves no gap in the
                // list.
                view.getLayoutParams().height = item.isShow ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                if (view instanceof VoteItemView) {
                    ((VoteItemView) view).bind(controller, item, controller.isCurrentVoteClosed());
                } else {
                    ((VoteInfoPicItemView) view).bindVote(controller, item);
                }
                // Same test as the submit row's canVote, so options stop taking taps exactly when
                // the vote can no longer be sent.
                if (!controller.getIsHasVoteOrEnd() && !controller.isCurrentVoteClosed()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controller.selectOption(item);
                            // Every row is redrawn, since the selection lives in the controller
                            // and not in this view.
                            notifyDataSetChanged();
                            if (listener != null) {
                                // The listener hears true while at least one option is selected;
                                // deselecting the last one (count 0) gives false.
                                listener.onSelectionChanged(controller.getHasSelectedNumBeforeVote() > 0);
                            }
                        }
                    });
                }
                break;
            case VoteBean.VOTE_TITLE:
                ((TextView) view).setText(controller.getVoteUserNum() + "人参与  " + (controller.getVoteEndTimeStr() == null ? "" : controller.getVoteEndTimeStr()));
                break;
            case VoteBean.MORE_TYPE:
                ((TextView) view).setText("查看全部" + controller.getVoteItemNum() + "个选项");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Raises the controller's show limit to 100, then rebuilds the rows so
                        // refreshItems can mark the extra options shown.
                        controller.getVoteInfoBean().mMaxShowNum = 100;
                        controller.refreshItems();
                        notifyDataSetChanged();
                    }
                });
                break;
            case VoteBean.VOTE_BUTTON_TYPE:
                boolean canVote = !controller.getIsHasVoteOrEnd() && !controller.isCurrentVoteClosed();
                // a vote that can take none has been voted in, or has ended (the server's isEnd)
                boolean ended = controller.getVoteInfoBean() != null && controller.getVoteInfoBean().mIsEnd;
                ((TextView) view).setText(canVote ? "投票" : ended ? "已结束" : "已投票");
                if (canVote) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The runnable rebuilds rows from the controller so options and the
                            // button reflect the new state, then tells the listener.
                            controller.submitVote(v.getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    controller.refreshItems();
                                    notifyDataSetChanged();
                                    if (listener != null) {
                                        listener.onVoteSubmitted();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            default:
                ((TextView) view).setText("");
                break;
        }
    }
}

/*
 * Binds a FeedItem's vote to a RecyclerView and hides the view when the header or rows are
 * missing. Otherwise it formats the shared pair once and wraps it in a new VoteController inside a
 * VoteAdapter.
 */
package com.tencent.gamehelper.biz.moment;

import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteListInfoBean;
import com.tencent.gamehelper.ui.moment2.recycler.VoteAdapter;

import java.util.List;

public class VoteBinder {

    public static void bindVoteView(
            RecyclerView cvs,
            boolean isOpenVote,
            FeedItem item,
            boolean isSingleMoment,
            VoteListener voteListener
    ) {
        if (cvs == null || item == null) {
            return;
        }
        Pair<VoteListInfoBean, List<VoteBean>> voteInfo = item.voteInfo;
        if (voteInfo == null
                || voteInfo.first == null
                || voteInfo.second == null
                || voteInfo.second.size() == 0) {
            cvs.setVisibility(View.GONE);
            return;
        }
        // isHasFormat is stored on the shared header, so the helper rows are added only on the
        // first bind; without it, rebinds would stack extra rows.
        if (!voteInfo.first.isHasFormat) {
            voteInfo.first.isHasFormat = true;
            boolean isFormat = (voteInfo.first.voteModeType == 2);
            //展开时最多显示100项；voteModeType为2时最多显示4项，否则最多显示2项
            int maxShowNum = isOpenVote? 100 : ((isFormat&& !isSingleMoment && !GameManager.isCFIP()) ? 4 : 2);
            // The limit is set before the controller is built, because refreshItems reads it. An
            // expanded vote shows 100 rows; mode 2 shows 4 rows outside single-moment view when
            // GameManager.isCFIP() is false, and all other cases show 2.
            voteInfo.first.mMaxShowNum = maxShowNum;
            // isSingleMoment is passed as needPublish, so the single-moment view gets only the
            // head row.
            VoteController.addVoteFooter(voteInfo.first.mIsHasVoteOrEnd, voteInfo.second, maxShowNum, isSingleMoment);
        }
        cvs.setLayoutManager(new LinearLayoutManager(cvs.getContext()));
        VoteAdapter adapter = new VoteAdapter(new VoteController(voteInfo), voteListener, isSingleMoment);
        cvs.setAdapter(adapter);
    }

    public interface VoteListener {
        void onVoteSubmitted();

        void onSelectionChanged(boolean selected);
    }

}

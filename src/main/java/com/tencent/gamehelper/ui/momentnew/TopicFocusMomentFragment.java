/*
 * Narrows the focus feed to a single topic, configured from the "curtopicgameid", "topic" and
 * "tagName" arguments in setupLazyView. Newly inserted moments appear only if they carry this
 * topic's name, and they are placed at the top only when the tag is "最新". Before publishing, a
 * confirmation dialog is shown when the topic belongs to a different zone than the current
 * sub-game. Exposure reporting is built from the inherited tag and moment type.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.content.DialogInterface;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.FocusMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.List;

public class TopicFocusMomentFragment extends FocusMomentFragment {

    private int topicGameId = 0;  // 话题的gameId
    private String topicName = "";  // 话题name
    private String tagName2;

    @Override
    protected String getFromPageName() {
        return "topic";
    }

    @Override
    protected void insertFeedItem(FeedItem feedItem) {
        // A moment without a topic entry whose name equals topicName is not added to this list.
        if (!containsTopic(feedItem)) {
            return;
        }
        scrollToTopFeed(feedItem);
    }

    @Override
    protected void openSubmitMoment() {
        // 话题所属专区与当前所在专区不同时，先弹窗提示
        if (topicGameId > 0
                && topicGameId != 1001
                && AccountMgr.getInstance().getCurrentSubGameId() > 0
                && topicGameId != AccountMgr.getInstance().getCurrentSubGameId()
                && !GameManager.isDNFIP()
        ) {
            CommonDialogFactory.createMessageDialog(getActivity(), null, "参与" + topicName + "话题的动态会发布到" + getTopicZoneTitle(), "依然参与", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the positive button continues to the parent's publish flow; cancel does
                    // nothing.
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        //点击依然参与
                        TopicFocusMomentFragment.super.openSubmitMoment();
                    }
                }
            });
        } else {
            super.openSubmitMoment();
        }

    }

    // 话题所属专区的名称
    private String getTopicZoneTitle() {
        // Known topic game ids map to fixed zone names, then a CF IP falls back to the CF name;
        // any other case gives an empty string.
        if (topicGameId == 10011) {
            return "CF穿越火线专区内";
        } else if (topicGameId == 20003) {
            return "CFM枪战王者专区内";
        } else if (topicGameId == 10038) {
            return "CFHD高清专区内";
        } else if (GameManager.isCFIP()) {
            return "CF穿越火线专区内";

        }
        return "";
    }

    @Override
    protected void setupLazyView(ViewGroup container) {
        // Parent setup runs first, so wrapper can be filled in afterwards; wrapper stays untouched
        // if it is null.
        super.setupLazyView(container);
        BaseBundle bd = getArguments();
        topicGameId = bd.getInt("curtopicgameid");
        topicName = bd.getString("topic");
        tagName2 = bd.getString("tagName");
        if(wrapper != null) {
            wrapper.feedGameId = topicGameId;
            wrapper.sceneTagName = topicName;
        }
        // The publish button is always hidden here, so openSubmitMoment is not reached from that
        // button.
        getView().findViewById(MomentResIds.publishButton).setVisibility(View.GONE);
    }

    /**
     * 是否包含此话题
     */
    private boolean containsTopic(FeedItem feedItem) {
        // A null item or a missing or empty topic list counts as no match; empty topic names are
        // skipped.
        if (feedItem == null) return false;

        List<TopicItem> topicItems = feedItem.topicItems;
        if (topicItems != null && topicItems.size() > 0) {
            for (TopicItem topicItem : topicItems) {
                if (topicItem != null && !TextUtils.isEmpty(topicItem.name) && topicItem.name.equals(topicName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void scrollToTopFeed(FeedItem feed) {
        // Items are added at position 0 and the list scrolls to them only for the "最新" tag.
        if ("topic".equals(getFromPageName()) && "最新".equals(tagName2)) {
            adapter.insertItem(0, feed);
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        // Reports with the inherited tagId, tagType and tagName, plus fixed values 0 and true.
        MomentExposureReporter.FeedReportParam feedReportParam = new MomentExposureReporter.FeedReportParam(tagId, tagType, tagName, 0, true);
        MomentExposureReporter momentExposureReporter = new MomentExposureReporter(recyclerView,  feedReportParam);
        return momentExposureReporter;
    }
}

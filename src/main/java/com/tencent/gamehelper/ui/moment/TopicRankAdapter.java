/*
 * Reuses the topic list's parsing, paging flag, placeholder handling and tap handling, but shows
 * rows without rank markers. Data comes from a user topic list request instead of the time-cursor
 * request.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.UserTopicListScene;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.utils.ViewCacheUtils;

public final class TopicRankAdapter extends TopicListAdapter {
    public TopicRankAdapter(Activity activity, ListView lv, ContextWrapper contextWrapper) {
        super(activity, lv, contextWrapper);
    }

    @Override
    protected void bindTopicItem(View v, int position, TopicItem topic) {
        super.bindTopicItem(v, position, topic);

        // this list shows no rank markers
        TextView rankNum = (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.rankNum);
        ImageView rankIcon =  (ImageView) ViewCacheUtils.findViewCached(v, MomentResIds.rankIcon);
        TextView title =  (TextView) ViewCacheUtils.findViewCached(v, MomentResIds.topicName);
        Guideline topicContainerGuideline = (Guideline) ViewCacheUtils.findViewCached(v, MomentResIds.topicGuideline);
        topicContainerGuideline.setGuidelineBegin(DisplayUtils.dpToPx(AppContextHolder.getContext(), 16.0F));

        rankNum.setVisibility(View.GONE);
        rankIcon.setVisibility(View.GONE);
        title.getPaint().setFakeBoldText(false);
    }

    @Override
    public BaseNetScene createSceneRequest() {
        ++listType;
        return new UserTopicListScene(this.contextWrapper.gameId, this.contextWrapper.userId, listType);
    }
}

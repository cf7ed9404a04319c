/*
 * List item that shows the teams the user follows as a horizontal row of cards inside an
 * InfoCustHoriScrollview. bindWrapper creates a TeamItemHolder over contentView when it exists.
 * bindItemData then rebuilds the row from bean.followTeamInfos, inflating one follow_team_item per
 * team with its name, avatar and up to two moments. This view handles clicks on every card: the
 * header opens the team's home page and a moment opens a single-moment page. The row itself uses
 * the base itemClickListener.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.R;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamMomentInfo;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

public class InfoFollowTeamView extends InfoItemView implements View.OnClickListener {

    private ListView listView;

    /**
     * Serves only as a flag that bindWrapper found a contentView; without it, bindItemData skips
     * the team list.
     */
    private TeamItemHolder teamHolder;

    /**
     * Looks up a card's subviews once. A new holder is made for every bind and is not stored on
     * the view.
     */
    class TeamItemHolder {
        View rootView;

        View clickArea;

        ImageView avatarView;

        View headerView;

        TextView nameView;

        View moment1Item;
        TextView moment1Title;
        TextView moment1Text;

        View moment2Item;
        TextView moment2Title;
        TextView moment2Text;

        View moreView;


        TeamItemHolder(View root) {
            clickArea = root.findViewById(R.id.user_info);
            avatarView = root.findViewById(R.id.image_avatar);
            nameView = root.findViewById(R.id.team_name);
            headerView = root.findViewById(R.id.user_arrow_right_icon);

            moment1Item = root.findViewById(R.id.feed_item_1);
            moment2Item = root.findViewById(R.id.feed_item_2);
            moment1Text = root.findViewById(R.id.moment1_text);
            moment1Title = root.findViewById(R.id.moment1_title);
            moment2Text = root.findViewById(R.id.moment2_text);
            moment2Title = root.findViewById(R.id.moment2_title);

            moreView = root.findViewById(R.id.feeds_more);

            rootView = root;
        }
    }

    public InfoFollowTeamView(Context context) {
        super(context);
    }

    /**
     * Inflating against the parent without attaching gives the card LinearLayout.LayoutParams,
     * which bindTeamList casts and resizes.
     */
    private View createTeamItem(FollowTeamInfo info, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.follow_team_item, parent, false);
        bindTeamItem(rootView, info);
        return rootView;
    }

    /**
     * Both moment rows start hidden and are shown only for non-null entries at positions 0 and 1;
     * further moments are ignored.
     */
    private void bindTeamItem(View rootView, FollowTeamInfo info) {
        TeamItemHolder holder = new TeamItemHolder(rootView);
        holder.clickArea.setOnClickListener(this);
        holder.clickArea.setTag(info);
        holder.nameView.setText(info.name);
        ImageLoader.loadImage(info.avatar, holder.avatarView);
        holder.moment1Item.setVisibility(View.GONE);
        holder.moment2Item.setVisibility(View.GONE);
        if (info.moments != null) {
            if (info.moments.size() > 0) {
                FollowTeamMomentInfo momentInfo = info.moments.get(0);

                if (momentInfo != null) {
                    holder.moment1Item.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(momentInfo.text)) {
                        // The text splits at the first full-width colon, and limit 2 keeps later
                        // colons in the body. The ASCII colon is used only when no full-width one
                        // exists. Example: "A: won 3:1" gives the title "A：" and the body " won
                        // 3:1". With no colon at all, the whole text becomes the title.
                        String[] textArray = momentInfo.text.split("：", 2);
                        String[] withoutCnTextArray = momentInfo.text.split(":", 2);

                        if (textArray.length < 2 && withoutCnTextArray.length > 1) {
                            if (withoutCnTextArray.length > 0) {
                                holder.moment1Title.setText(withoutCnTextArray[0] + "：");
                            }

                            if (withoutCnTextArray.length > 1) {
                                holder.moment1Text.setText(withoutCnTextArray[1]);
                            }
                        } else {
                            if (textArray.length > 0) {
                                holder.moment1Title.setText(textArray[0] + "：");
                            }
                            if (textArray.length > 1) {
                                holder.moment1Text.setText(textArray[1]);
                            }
                        }
                    }

                    // The moment is stored as the tag so onClick can read its momentid.
                    holder.moment1Item.setTag(momentInfo);
                    holder.moment1Item.setOnClickListener(this);
                }
            }

            if (info.moments.size() > 1) {
                FollowTeamMomentInfo momentInfo = info.moments.get(1);

                if (momentInfo != null) {
                    holder.moment2Item.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(momentInfo.text)) {
                        String[] textArray = momentInfo.text.split("：", 2);
                        String[] withoutCnTextArray = momentInfo.text.split(":", 2);
                        if (textArray.length < 2 && withoutCnTextArray.length > 1) {
                            if (withoutCnTextArray.length > 0) {
                                holder.moment2Title.setText(withoutCnTextArray[0] + "：");
                            }

                            if (withoutCnTextArray.length > 1) {
                                holder.moment2Text.setText(withoutCnTextArray[1]);
                            }
                        } else {
                            if (textArray.length > 0) {
                                holder.moment2Title.setText(textArray[0] + "：");
                            }
                            if (textArray.length > 1) {
                                holder.moment2Text.setText(textArray[1]);
                            }
                        }
                    }

                    holder.moment2Item.setTag(momentInfo);
                    holder.moment2Item.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void onItemClicked(View v) {
        // itemClickListener is bound in bindItemData method, don't need change.
    }

    /**
     * The first item can use a separate drawable; every other item uses the plain item background
     * color.
     */
    @Override
    protected void updateBackground() {
        if (itemData != null && itemData.bean != null && itemData.bean.mNeedFirstBackground) {
            setBackgroundResource(R.drawable.first_item_background);
        } else {
            setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.item_background));
        }
    }

    /**
     * The scroller is wired to the ListView and the refresh layout only when a wrapper is bound. A
     * null or empty list hides rootView and returns before the divider margin or cards change.
     */
    protected void bindTeamList(View rootView, ArrayList followTeamInfos, int index) {
        LinearLayout contentView = rootView.findViewById(R.id.team_list_wrapper);
        InfoCustHoriScrollview custHoriScrollview = contentView.findViewById(R.id.user_follow_hori_scrollview);
        LinearLayout teamListWrapper = contentView.findViewById(R.id.user_follow_team);
        if (wrapper != null) {
            custHoriScrollview.setListView(listView);
            custHoriScrollview.setSwipeRefreshLayout(wrapper.refreshLayout);
        }
        if (followTeamInfos == null || followTeamInfos.isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams layoutParams1 =
                (LinearLayout.LayoutParams) contentView.findViewById(R.id.divider_item).getLayoutParams();
        // Only the first list item gets a 10 dp gap above its divider; every other item gets none.
        if (index == 0) {
            layoutParams1.topMargin = DensityUtils.dpToPx(getContext(), 10);
        } else {
            layoutParams1.topMargin = DensityUtils.dpToPx(getContext(), 0);
        }
        rootView.setVisibility(View.VISIBLE);
        // Old cards are removed first, so rebinding rebuilds the row instead of appending to it.
        teamListWrapper.removeAllViews();
        // A single team fills the screen width. With two or more, each card is the screen width
        // minus 60 dp, so the next card shows at the edge. Example: a 1080 px screen at density 3
        // gives 900 px cards.
        for (int i = 0; i < followTeamInfos.size(); i++) {
            if (followTeamInfos.size() == 1) {
                View itemView = createTeamItem((FollowTeamInfo)followTeamInfos.get(0), contentView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemView.getLayoutParams();
                params.width = DeviceInfoUtils.getScreenWidth(context);
                itemView.setLayoutParams(params);
                teamListWrapper.addView(itemView);
            } else if (followTeamInfos.size() >= 2) {
                View itemView = createTeamItem((FollowTeamInfo)followTeamInfos.get(i), contentView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemView.getLayoutParams();
                params.width = DeviceInfoUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 60);
                itemView.setLayoutParams(params);
                teamListWrapper.addView(itemView);
            }
        }
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        if (contentView != null) {
            teamHolder = new TeamItemHolder(contentView);
        }
    }

    @Override
    public void bindItemData(InformationItem itemData) {
        // The base class binds first; the team list is added only when a holder exists.
        super.bindItemData(itemData);
        if (teamHolder != null && itemData != null && itemData.bean != null) {
            bindTeamList(contentView, itemData.bean.followTeamInfos, itemData.index);
        }
        setOnClickListener(itemClickListener);
    }

    /**
     * Dispatches on the clicked view's id. The header reads a FollowTeamInfo tag and opens its
     * home page, passing a userid of 0 as -1. The moment rows read a FollowTeamMomentInfo tag.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.user_info) {
            Object obj = v.getTag();
            if (obj instanceof FollowTeamInfo) {
                FollowTeamInfo info = (FollowTeamInfo)obj;
                long uid = info.userid;
                if (uid == 0) {
                    uid = -1;
                }
                HomePageRouter.startHomePage(context, uid);
            }
            // Reported for every header click, even when the tag is not a FollowTeamInfo.
            GameStat.reportEvent("700", "25024");
        } else if (viewId == R.id.feed_item_1 || viewId == R.id.feed_item_2) {
            FollowTeamMomentInfo momentInfo = null;
            Object obj = v.getTag();
            if (obj instanceof FollowTeamMomentInfo) {
                momentInfo = (FollowTeamMomentInfo)obj;
            }
            if (momentInfo != null) {
                GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                // With no current game, the page receives feedGameId 0 along with the moment's id
                // as feedId.
                int gameId = gameInfo == null ? 0 : gameInfo.f_gameId;
                Bundle params = new Bundle();
                params.putLong("feedGameId", gameId);
                params.putLong("feedId", momentInfo.momentid);
                UiRouter.startPage(context, new AppRouteBuilder(context).path("singleMomentActivity").build(), params);
                GameStat.reportEvent("700", "25024");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_follow_team_view;
    }

    @Override
    protected int getTimeViewId() {
        return R.id.team_publish_time;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.team_title;
    }
}

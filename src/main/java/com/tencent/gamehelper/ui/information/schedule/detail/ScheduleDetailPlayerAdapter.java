/*
 * Flattens a match's two teams into one RecyclerView list: team A's header row, its players, team
 * B's header row, then its players. setData builds this list from a ChartItem and two player
 * lists. getItemViewType maps player rows to type 1 and everything else to 0, and
 * onCreateViewHolder and onBindViewHolder pick the player or team layout from that type. Player
 * rows show stats and an avatar scaled by an image matrix. Tapping the avatar or name opens that
 * player's home page through the tag set at bind time. listStyle only affects the padding of team
 * headers as they are created.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerTeamInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

public class ScheduleDetailPlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The last team-A player from the latest setData; its row hides the divider so none is drawn
     * right above team B's header.
     */
    private CoursePlayerInfo lastPlayer;
    /**
     * Holds CoursePlayerTeamInfo headers and CoursePlayerInfo players together; position order is
     * display order.
     */
    private ArrayList items = new ArrayList(0);
    /**
     * Read only in onCreateViewHolder, so headers created before setListStyle keep their earlier
     * padding.
     */
    private int listStyle = 0;
    /**
     * Shared by every player row's avatar and name; it finds the player through the view tag that
     * onBindViewHolder sets.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof CoursePlayerInfo) {
                CoursePlayerInfo coursePlayerInfo = (CoursePlayerInfo) tag;
                // A player with userid 0 or negative gets a toast message instead of navigation.
                if (coursePlayerInfo == null || coursePlayerInfo.userid <= 0) {
                    TGTToast.showToast(ScheduleDetailPlayerAdapter.this.context, "该用户暂未入驻");
                } else {
                    HomePageRouter.startHomePage(ScheduleDetailPlayerAdapter.this.context, coursePlayerInfo.userid);
                }
            }
        }
    };

    public ScheduleDetailPlayerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Player rows are type 1; team headers and any other object fall back to type 0, matching the
     * two branches in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        if (this.items.get(i) instanceof CoursePlayerInfo) {
            return 1;
        }
        if (this.items.get(i) instanceof CoursePlayerTeamInfo) {
            return 0;
        }
        return 0;
    }

    /**
     * Appends four groups in order: header A, team A players, header B, team B players. For
     * example, 2 and 3 players give 7 rows, with headers at positions 0 and 3. Appends to the
     * current items and does nothing at all when chartItem is null.
     */
    public void setData(ChartItem chartItem, ArrayList teamAList, ArrayList teamBList) {
        if (chartItem != null) {
            if (this.items == null) {
                this.items = new ArrayList(0);
            }
            // The last argument is 1 for team A and 0 for team B; onBindViewHolder uses it as
            // isfirst to choose between the first and other header layouts.
            this.items.add(CoursePlayerTeamInfo.parseInfo(chartItem.teamaName, chartItem.teamaLogo, chartItem.mId, 1));
            if (teamAList != null) {
                this.items.addAll(teamAList);
                // lastPlayer is only updated when team A has players, so an empty team A keeps
                // whatever an earlier call stored.
                if (teamAList.size() > 0) {
                    this.lastPlayer = (CoursePlayerInfo) teamAList.get(teamAList.size() - 1);
                }
            }
            this.items.add(CoursePlayerTeamInfo.parseInfo(chartItem.teambName, chartItem.teambLogo, chartItem.mId, 0));
            if (teamBList != null) {
                this.items.addAll(teamBList);
            }
            // A full refresh, since the method does not track which positions changed.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The object's class is checked again against the holder type, so a mismatched pair binds
        // nothing.
        Object obj = this.items.get(i);
        if (holder instanceof PlayerViewHolder) {
            final PlayerViewHolder playerViewHolder = (PlayerViewHolder) holder;
            if (obj instanceof CoursePlayerInfo) {
                CoursePlayerInfo coursePlayerInfo = (CoursePlayerInfo) obj;
                playerViewHolder.nameText.setText(coursePlayerInfo.playername);
                // The tag is what the shared click listener reads; the avatar gets the same tag
                // further down.
                playerViewHolder.nameText.setTag(coursePlayerInfo);
                // The avatar is shown by ImageLoader, and the listener only adjusts its matrix
                // once a bitmap arrives; start, progress and failure are ignored.
                ImageLoader.displayImageWithCallback(coursePlayerInfo.playeravatar, playerViewHolder.avatar, new ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String url, Object data) {
                        applyBitmap(url, (Bitmap) data);
                    }

                    @Override
                    public void onImageStarted(String url) {
                    }

                    @Override
                    public void onImageProgress(String url, float progress) {
                    }

                    @Override
                    public void onImageFailed(String url, Exception exc) {
                    }

                    // Works from the holder captured at bind time, so it acts on whichever row
                    // that holder shows when the load finishes.
                    public void applyBitmap(String url, Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                Matrix matrix = new Matrix();
                                int width = playerViewHolder.avatar.getWidth();
                                int height = playerViewHolder.avatar.getHeight();
                                // Before layout the view can report 0×0, so a square of 28dp
                                // converted by DensityUtils.dpToPx is used as the target size.
                                if (width < 1 || height < 1) {
                                    width = DensityUtils.dpToPx(ScheduleDetailPlayerAdapter.this.context, 28.0f);
                                    height = width;
                                }
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                // Scale so the bitmap covers the view in both directions.
                                float f = bitmapWidth * height > width * bitmapHeight ? ((float) height) / ((float) bitmapHeight) : ((float) width) / ((float) bitmapWidth);
                                matrix.setScale(f, f);
                                matrix.postTranslate((int) 0.5f, (int) 0.5f);
                                playerViewHolder.avatar.setImageMatrix(matrix);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                });
                // An empty or null flag hides the label, so a recycled row never shows the
                // previous player's flag.
                if (TextUtils.isEmpty(coursePlayerInfo.flag)) {
                    playerViewHolder.flagText.setVisibility(View.GONE);
                } else {
                    playerViewHolder.flagText.setVisibility(View.VISIBLE);
                    playerViewHolder.flagText.setText(coursePlayerInfo.flag);
                }
                playerViewHolder.avatar.setTag(coursePlayerInfo);
                playerViewHolder.kdText.setText(coursePlayerInfo.playerkd);
                playerViewHolder.headshotText.setText(coursePlayerInfo.headshot);
                playerViewHolder.deathText.setText(coursePlayerInfo.playerdeath);
                playerViewHolder.killText.setText(coursePlayerInfo.playerkill);
                playerViewHolder.mvpText.setText(coursePlayerInfo.playermvp);
                // Compared with equals; when lastPlayer is null every row shows its divider.
                if (coursePlayerInfo.equals(this.lastPlayer)) {
                    playerViewHolder.divider.setVisibility(View.GONE);
                } else {
                    playerViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof TeamViewHolder) {
            TeamViewHolder teamViewHolder = (TeamViewHolder) holder;
            if (obj instanceof CoursePlayerTeamInfo) {
                CoursePlayerTeamInfo coursePlayerTeamInfo = (CoursePlayerTeamInfo) obj;
                // Only the team-A header (isfirst 1) uses the first layout; every other value uses
                // the other layout.
                if (coursePlayerTeamInfo.isfirst == 1) {
                    teamViewHolder.firstLayout.setVisibility(View.VISIBLE);
                    teamViewHolder.otherLayout.setVisibility(View.GONE);
                    teamViewHolder.teamNameText.setText(coursePlayerTeamInfo.palyerteamname);
                    ImageLoader.displayImage(coursePlayerTeamInfo.palyerteamicon, teamViewHolder.teamIcon);
                    return;
                }
                teamViewHolder.firstLayout.setVisibility(View.GONE);
                teamViewHolder.otherLayout.setVisibility(View.VISIBLE);
                teamViewHolder.otherTeamNameText.setText(coursePlayerTeamInfo.palyerteamname);
                ImageLoader.displayImage(coursePlayerTeamInfo.palyerteamicon, teamViewHolder.otherTeamIcon);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 gets the player layout and the click listener on avatar and name; every other
        // type gets the team header layout.
        if (i == 1) {
            PlayerViewHolder playerViewHolder = new PlayerViewHolder(LayoutInflater.from(this.context).inflate(ViewIds.itemSchedulePlayer, viewGroup, false));
            playerViewHolder.avatar.setOnClickListener(this.clickListener);
            playerViewHolder.nameText.setOnClickListener(this.clickListener);
            viewHolder = playerViewHolder;
        } else {
            TeamViewHolder teamViewHolder = new TeamViewHolder(LayoutInflater.from(this.context).inflate(ViewIds.itemScheduleTeam, viewGroup, false));
            // Style 1 removes the header's top padding; any other value gives it 4dp.
            if (this.listStyle == 1) {
                teamViewHolder.container.setPadding(0, 0, 0, 0);
            } else {
                teamViewHolder.container.setPadding(0, DensityUtils.dpToPx(this.context, 4.0f), 0, 0);
            }
            viewHolder = teamViewHolder;
        }
        return viewHolder;
    }

    public void setListStyle(int i) {
        this.listStyle = i;
    }

    /**
     * Caches the player row's views once per inflated layout so binding does not search for them
     * again.
     */
    class PlayerViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView deathText;
        public View divider;
        public TextView flagText;
        public TextView headshotText;
        public TextView killText;
        public TextView kdText;
        public TextView mvpText;
        public TextView nameText;

        public PlayerViewHolder(View view) {
            super(view);
            this.avatar = (ImageView) view.findViewById(BizInfoResourceIds.playerAvatar);
            this.nameText = (TextView) view.findViewById(BizInfoResourceIds.playerName);
            this.flagText = (TextView) view.findViewById(BizInfoResourceIds.playerFlag);
            this.kdText = (TextView) view.findViewById(BizInfoResourceIds.playerKd);
            this.headshotText = (TextView) view.findViewById(BizInfoResourceIds.playerHeadshot);
            this.killText = (TextView) view.findViewById(BizInfoResourceIds.playerKill);
            this.deathText = (TextView) view.findViewById(BizInfoResourceIds.playerDeath);
            this.mvpText = (TextView) view.findViewById(BizInfoResourceIds.playerMvp);
            this.divider = view.findViewById(BizInfoResourceIds.playerDivider);
        }
    }

    /**
     * Holds both header variants of one inflated layout; binding shows one and hides the other.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public View firstLayout;
        public View otherLayout;
        public TextView otherTeamNameText;
        public ImageView otherTeamIcon;
        public TextView teamNameText;
        public ImageView teamIcon;

        public TeamViewHolder(View view) {
            super(view);
            this.container = view.findViewById(BizInfoResourceIds.teamContainer);
            this.teamNameText = (TextView) view.findViewById(BizInfoResourceIds.teamName);
            this.teamIcon = (ImageView) view.findViewById(BizInfoResourceIds.teamIcon);
            this.firstLayout = view.findViewById(BizInfoResourceIds.teamFirstLayout);
            this.otherLayout = view.findViewById(BizInfoResourceIds.teamOtherLayout);
            this.otherTeamNameText = (TextView) view.findViewById(BizInfoResourceIds.teamOtherName);
            this.otherTeamIcon = (ImageView) view.findViewById(BizInfoResourceIds.teamOtherIcon);
        }
    }
}

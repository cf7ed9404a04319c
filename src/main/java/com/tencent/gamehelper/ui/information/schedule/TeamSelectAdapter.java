/*
 * Shows clubs as rows, each with a name, an avatar and a check icon, and tracks which rows the
 * user has ticked. The constructor or updateData copies the caller's selection into an internal
 * list. Binding checks a row when any selected entry has the same clubid, and a row click flips
 * the icon and adds the item to that list or removes it. The bound position reaches the click
 * handler through the check icon's tag. getSelectedTeams reads the selection back in list order,
 * keeping only entries present in the current team list.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.information.schedule.data.CourseTeaminfo;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 俱乐部选择器的列表适配器
 */

public class TeamSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list of CourseTeaminfo items, cast on every read. It may be null, and getItemCount then
     * reports an empty list.
     */
    private ArrayList teams;
    /**
     * The selection is kept apart from the caller's list. An entry counts as selected when it is
     * equal to an item or has the same clubid.
     */
    private ArrayList selectedTeams = new ArrayList(0);
    private Context context;

    /**
     * Copies the given selection into the adapter's own list, so later clicks change that list and
     * not the caller's. A null selection leaves every row unchecked.
     */
    public TeamSelectAdapter(Context context, ArrayList<CourseTeaminfo> data, ArrayList<CourseTeaminfo> selected) {
        this.context = context;
        this.teams = data;
        selectedTeams.clear();
        if (selected != null) {
            selectedTeams.addAll(selected);
        }
    }

    @Override
    public int getItemCount() {
        return teams == null ? 0 : teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CourseTeaminfo info = (CourseTeaminfo) teams.get(position);
        if (holder instanceof TeamViewHolder) {
            final TeamViewHolder teamViewHolder = (TeamViewHolder) holder;
            teamViewHolder.nameText.setText(info.teamname);
            // The position goes into the tag because the click listener is created once per
            // holder, and at click time it must find which item the row currently shows.
            teamViewHolder.checkIcon.setTag(position);
            ImageLoader.displayImage(info.teamavatar, teamViewHolder.avatar);
            // Holders are reused, so the icon is cleared first and set again only if a selected
            // entry shares this item's clubid. Without the reset, a recycled row would keep the
            // previous row's check.
            teamViewHolder.checkIcon.setSelected(false);
            if (selectedTeams != null && selectedTeams.size() > 0) {
                for (Object selectedTeam : selectedTeams) {
                    CourseTeaminfo selectedInfo = (CourseTeaminfo) selectedTeam;
                    if (selectedInfo != null && selectedInfo.clubid == info.clubid) {
                        teamViewHolder.checkIcon.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ViewIds.teamSelectItem, parent, false);
        final TeamViewHolder holder = new TeamViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is flipped before the list is touched, and its new state decides
                // whether the item is added or removed.
                holder.checkIcon.setSelected(!holder.checkIcon.isSelected());
                Object obj = holder.checkIcon.getTag();
                if (teams != null && obj instanceof Integer) {
                    int position = (Integer) obj;
                    // A negative tag is ignored, and a tag that is not an Integer skips the update
                    // entirely.
                    if (position >= 0) {
                        CourseTeaminfo teamInfo = (CourseTeaminfo) teams.get(position);
                        // 如果是选中
                        if (holder.checkIcon.isSelected()) {
                            // 如果当前数据没有加入到列表中, 则加入进去
                            if (teamInfo != null && !selectedTeams.contains(teamInfo)) {
                                boolean found = false;
                                for (Object selectedTeam : selectedTeams) {
                                    CourseTeaminfo selectedInfo = (CourseTeaminfo) selectedTeam;
                                    if (selectedInfo != null && selectedInfo.clubid == teamInfo.clubid) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    selectedTeams.add(teamInfo);
                                }
                            }
                        }
                        // 如果是取消选中
                        else {
                            if (teamInfo != null) {
                                // On uncheck, the exact object is removed if present. Otherwise
                                // the first selected entry with the same clubid is removed, which
                                // covers selections passed in as different objects for the same
                                // club.
                                if (selectedTeams.contains(teamInfo)) {
                                    selectedTeams.remove(teamInfo);
                                } else {
                                    for (Object object : selectedTeams) {
                                        CourseTeaminfo selectedInfo = (CourseTeaminfo) object;
                                        if (selectedInfo != null && selectedInfo.clubid == teamInfo.clubid) {
                                            selectedTeams.remove(selectedInfo);
                                            // The break is required: removing from selectedTeams
                                            // inside its own for-each and then continuing would
                                            // throw ConcurrentModificationException.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        return holder;
    }

    /**
     * 获取选中的数据
     */
    public ArrayList getSelectedTeams() {
        // The result follows the order of teams, not the click order, and selected entries missing
        // from teams are dropped. Example: teams [A, B, C] with selection [C, A] gives [A, C].
        ArrayList result = new ArrayList(0);
        if (teams != null) {
            for (Object object : teams) {
                CourseTeaminfo teamInfo = (CourseTeaminfo) object;
                if (teamInfo != null) {
                    if (selectedTeams.contains(teamInfo)) {
                        result.add(teamInfo);
                    } else {
                        for (Object selectedObject : selectedTeams) {
                            CourseTeaminfo selectedInfo = (CourseTeaminfo) selectedObject;
                            if (selectedInfo != null && selectedInfo.clubid == teamInfo.clubid) {
                                result.add(teamInfo);
                            }
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * 清空选项
     */
    public void clearSelection() {
        selectedTeams.clear();
        // Notifies every row so that bound holders rebind and drop their check marks.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Replaces both the items and the selection and redraws all rows. The selection is copied, as
     * in the constructor.
     */
    public void updateData(ArrayList data, ArrayList selected) {
        this.teams = data;
        selectedTeams.clear();
        if (selected != null) {
            selectedTeams.addAll(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the three child views once, when the row is created.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ImageView avatar;

        public ImageView checkIcon;

        public TeamViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(BizInfoResourceIds.teamName);
            checkIcon = (ImageView) itemView.findViewById(BizInfoResourceIds.teamCheck);
            avatar = (ImageView) itemView.findViewById(BizInfoResourceIds.teamAvatar);
        }
    }
}

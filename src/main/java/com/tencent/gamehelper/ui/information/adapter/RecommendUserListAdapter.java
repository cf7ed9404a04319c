/*
 * Binds recommended UserProfile entries into header groups that show an avatar and a nickname, one
 * per item in a row. Each bind turns off avatar clicks and sets a 40 dp square avatar. It then
 * lets the header group fill itself from the profile and pads the row ends.
 */
package com.tencent.gamehelper.ui.information.adapter;

import android.content.Context;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.view.commonheader.InfoUserHeaderGroup;

public class RecommendUserListAdapter extends ListAdapterEx<RecommendUserListAdapter.UserHolder, UserProfile> {

    public static class UserHolder extends BaseViewHolder {
        public InfoUserHeaderGroup headerGroup;

        @Override
        public int getLayoutId() {
            return ViewIds.recommend_user_item;
        }

        @Override
        protected void onViewCreated() {
            this.headerGroup = (InfoUserHeaderGroup) findView(BizInfoResourceIds.user_header);
        }
    }

    public RecommendUserListAdapter(Context context) {
        super(context);
    }

    @Override
    public void refreshItemViewWithData(UserHolder holder, UserProfile data, int pos) {
        // A null profile leaves the recycled view as it was.
        if (data != null) {
            holder.headerGroup.getAvatarView().setClickable(false);
            holder.headerGroup.setInfoText(data.nickname);
            // Converts with the activity context, and the size is applied before updateView fills
            // the header from the profile.
            int avatarSize = DensityUtils.dpToPx(this.mActivityContext, 40.0f);
            holder.headerGroup.setImageSize(avatarSize, avatarSize);
            holder.headerGroup.updateView(this.mActivityContext, data);
            int margin = DeviceInfoUtils.dpToPx(AppContextHolder.getContext(), 16.0f);
            // 16 dp goes on the left of the first item and on the right of the last, with none in
            // between; a single item gets only the left padding.
            if (pos == 0) {
                holder.headerGroup.setPadding(margin, 0, 0, 0);
            } else if (pos == getCount() - 1) {
                holder.headerGroup.setPadding(0, 0, margin, 0);
            } else {
                holder.headerGroup.setPadding(0, 0, 0, 0);
            }
        }
    }
}

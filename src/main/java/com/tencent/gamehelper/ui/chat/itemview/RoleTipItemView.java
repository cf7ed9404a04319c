/*
 * Shows a tip row whose content text may follow an underlined, clickable role name. onDataChanged
 * parses role and user fields from the JSON in f_data, builds a UserProfile, and stores it as a
 * tag on the name view. The shared roleClickListener reads that tag on click and opens the profile
 * from the hosting Activity.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class RoleTipItemView extends ChatItemView {
    private TextView contentTextView;
    private TextView roleNameView;

    public RoleTipItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutRoleTip;
    }

    @Override
    protected void initLayout() {
        contentTextView = findViewById(ChatResourceIds.contentText);
        roleNameView = findViewById(ChatResourceIds.roleName);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // Binding happens only when both item and msgInfo exist; otherwise the views keep their
        // previous content.
        if (item != null && item.msgInfo != null) {
            MsgInfo msgInfo = item.msgInfo;

            // The name is cleared first so a recycled view shows no stale role name if parsing
            // fails.
            roleNameView.setText("");
            long roleId;
            boolean isSelfMessage;

            try {
                JSONObject object = new JSONObject(msgInfo.f_data);
                // roleId defaults to -1 when absent, and userId defaults to 0.
                roleId = StringUtil.getJsonLongWithDefault(object, "roleId", -1L);

                String roleName = object.optString("roleName", "");
                long userId = StringUtil.getJsonLongOrZero(object, "userId");
                int vest = object.optInt("vest");
                int jumpType = object.optInt("jumpType");
                UserProfile profile = ProfileConverter.create(userId, roleId, vest, jumpType);

                roleNameView.setText(roleName + "");

                // The underline flag is added to the existing paint flags.
                roleNameView.getPaint().setFlags(roleNameView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The profile rides on the view under profileTag, which the click listener reads
                // back.
                roleNameView.setTag(ChatResourceIds.profileTag, profile);
                roleNameView.setOnClickListener(roleClickListener);
                // The flag records only that f_data parsed. When true, the content gets a
                // two-space lead so it sits after the role name.
                isSelfMessage = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSelfMessage = false;
            }

            int emojiSize = DensityUtils.dpToPx(getContext(), 15);
            // For example, content "joined" becomes "  joined" after a successful parse. If
            // parsing fails it stays "joined", and a null content becomes "null".
            String strInput = (isSelfMessage ? "  " : "") + msgInfo.f_content + "";
            CharSequence span = EmojiParser.loadEmojiTextNoView(strInput, msgInfo.f_emojiLinks, emojiSize, emojiSize);
            contentTextView.setText(span);
        }
    }

    /**
     * Shared click handler; it acts only when the clicked view carries a UserProfile under
     * profileTag.
     */
    public View.OnClickListener roleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag(ChatResourceIds.profileTag) != null && v.getTag(ChatResourceIds.profileTag) instanceof UserProfile) {
                UserProfile rankInfo = (UserProfile) v.getTag(ChatResourceIds.profileTag);
                Activity activity = CommonUtils.getActivity(v);
                // If no Activity can be found for the view, the click does nothing.
                if (activity != null) {
                    ComAvatarViewGroup.jumpTo(activity, rankInfo);
                }
            }
        }
    };
}

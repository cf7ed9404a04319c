/*
 * Builds the left side of a user header from avatar, nickname, role description and extra
 * description groups plus a row of medal icons. updateView fans one profile out to every child
 * group the layout contains, then rebuilds the medal row from the profile's medal list. The setter
 * methods forward styling to one child group and do nothing when the layout lacks that child.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.common.util.CollectionUtil;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class CommonLeftView extends RelativeLayout implements EntityView {

    protected ComAvatarViewGroup avatarGroup;
    protected ComNickNameGroup nickNameGroup;
    protected ComRoleDescGroup roleDescGroup;
    private ComExtraDescGroup extraDescGroup;
    private LinearLayout mMedalContainer;

    public CommonLeftView(Context context) {
        this(context, null);
    }

    public CommonLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclasses can swap the layout through getLayoutId; findViews then looks children up by
        // shared ids.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        findViews();
    }

    public int getLayoutId() {
        return LayoutIds.commonLeftView;
    }

    /**
     * Ids missing from the inflated layout leave the matching field null, which the setters and
     * updateChildViews tolerate.
     */
    public void findViews(){
        avatarGroup = (ComAvatarViewGroup) findViewById(ViewIds.avatarGroup);
        nickNameGroup = (ComNickNameGroup) findViewById(ViewIds.nickNameGroup);
        roleDescGroup = (ComRoleDescGroup) findViewById(ViewIds.roleDescGroup);
        extraDescGroup = (ComExtraDescGroup) findViewById(ViewIds.extraDescGroup);
        mMedalContainer = findViewById(ViewIds.medalContainer);
    }

    public void setAvatarFlag(boolean clickable){
        if (avatarGroup == null) return;
        avatarGroup.setAvatarClickable(clickable);
    }

    public void setAvatarSize(int w, int h){
        if (avatarGroup == null) return;
        avatarGroup.setImageSize(w, h);
    }

    public void setNickNameHighlight(int color, String text){
        if (nickNameGroup == null) return;
        nickNameGroup.highlightKeyword(color, text);
    }

    public void setNickNameColor(int color){
        if (nickNameGroup == null) return;
        nickNameGroup.setNickNameTextColor(color);
    }

    public void setNickNameTextSize(int unit, float size){
        if (nickNameGroup == null) return;
        nickNameGroup.setNickNameTextSize(unit, size);
    }

    public void setNickNameMaxWidth(int width){
        if (nickNameGroup == null) return;
        nickNameGroup.setNickNameMaxWidth(width);
    }

    public void setRoleDescHighlight(int color, String roleName){
        if (roleDescGroup == null) return;
        roleDescGroup.highlightRoleName(color, roleName);
    }

    public void setRoleDescTextSize(int unit, float size){
        if (roleDescGroup == null) return;
        roleDescGroup.setRoleDescTextSize(unit, size);
    }

    /**
     * Forwards to setRoleNameMaxWidth, so the limit applies to the role name text.
     */
    public void setRoleDescMaxWidth(int width){
        if (roleDescGroup == null) return;
        roleDescGroup.setRoleNameMaxWidth(width);
    }

    /**
     * A medal with an empty description produces no popup on click.
     */
    private void showMedalDesc(MedalInfo medalInfo, View v) {
        if (!TextUtils.isEmpty(medalInfo.medalDesc)) {
            TipPopup pop = new TipPopup(getContext(), medalInfo.medalDesc);
            pop.show(v);
        }
    }

    /**
     * Null children are skipped, so a layout may leave out any of the groups.
     */
    private void updateChildViews(Context context, UserProfile entity, EntityView... views) {
        for (EntityView v : views) {
            if (v != null) v.updateView(context, entity);
        }
    }

    @Override
    public void updateView(Context context, UserProfile entity) {
        // A null profile leaves every child as it was.
        if (entity == null) return;
        updateChildViews(context, entity, avatarGroup, nickNameGroup, roleDescGroup, extraDescGroup);

        // Cleared first so repeated updates replace the icons instead of appending to them.
        mMedalContainer.removeAllViews();
        if (!CollectionUtil.isEmpty(entity.medalInfos)) {

            for (int i = 0; i < entity.medalInfos.size(); i++) {
                ImageView medalIcon = new ImageView(getContext());
                MedalInfo medalInfo = (MedalInfo) entity.medalInfos.get(i);

                // Each icon is 20 dp square, converted to pixels for the current display density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 20.0F), DensityUtils.dpToPx(getContext(), 20.0F));

                medalIcon.setLayoutParams(layoutParams);

                mMedalContainer.addView(medalIcon);

                ImageLoader.displayImage(medalInfo.medalIcon, medalIcon);

                // The listener captures this iteration's medal, so each icon shows its own
                // description.
                medalIcon.setOnClickListener(v -> {
                    showMedalDesc(medalInfo, v);
                });
            }
        }

    }
}

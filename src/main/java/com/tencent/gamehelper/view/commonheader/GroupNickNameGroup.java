/*
 * Nickname group that adds a gender badge and reflows the name row after each update. updateView
 * lets the parent bind the profile, then sets the badge from the profile's sex value and
 * re-measures the name view and info layout. A Boolean false tag on the badge view turns it off
 * whichever gender arrives.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

public class GroupNickNameGroup extends ComNickNameGroup {
    /**
     * Null when the layout has no badge id; both badge methods then return at once.
     */
    protected ImageView BadgeIv;
    protected LinearLayout mInfoLayout = null;

    public GroupNickNameGroup(Context context) {
        this(context, null);
    }

    public GroupNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
     * 1 男 2 女
     */
    public void updateBadge(int gender) {
        // When GameManager.isNewCommon() is true the value is forced to 0, so the badge is hidden
        // for every gender.
        if(BadgeIv == null) {
            return;
        }
        // A tag of Boolean false opts this badge out; any other tag, or none, lets the gender
        // decide.
        Object tag = BadgeIv.getTag();
        if (tag != null && tag instanceof Boolean && !(Boolean)tag) {
            BadgeIv.setVisibility(GONE);
            return;
        }
        gender = GameManager.isNewCommon() ? 0 : gender;
        switch (gender) {
            case 1:
                BadgeIv.setVisibility(VISIBLE);
                BadgeIv.setBackgroundResource(DrawableRes.maleBadge);
                break;
            case 2:
                BadgeIv.setVisibility(VISIBLE);
                BadgeIv.setBackgroundResource(DrawableRes.femaleBadge);
                break;
            default:
                BadgeIv.setVisibility(GONE);
                break;
        }
    }

    /**
     * Same mapping as updateBadge but without the isNewCommon override, so 1 or 2 shows a badge in
     * every game.
     */
    public void applyBadgeState(int gender, int state) {
        if(BadgeIv == null) {
            return;
        }
        Object tag = BadgeIv.getTag();
        if (tag != null && tag instanceof Boolean && !(Boolean)tag) {
            BadgeIv.setVisibility(GONE);
            return;
        }
        switch (gender) {
            case 1:
                BadgeIv.setVisibility(VISIBLE);
                BadgeIv.setBackgroundResource(DrawableRes.maleBadge);
                break;
            case 2:
                BadgeIv.setVisibility(VISIBLE);
                BadgeIv.setBackgroundResource(DrawableRes.femaleBadge);
                break;
            default:
                BadgeIv.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void updateView(Context context, UserProfile entity) {
        // The parent binds the name first; the badge and re-measure follow only for a non-null
        // profile.
        super.updateView(context, entity);
        if (entity != null) {
            updateBadge(entity.sex);
            if (nickNameView != null) {
                // Measuring and requesting layout right away lets the row adjust to the new name
                // and badge width.
                nickNameView.measure(View.MeasureSpec.AT_MOST, 0);
                nickNameView.requestLayout();
            }
            if (mInfoLayout != null) {
                mInfoLayout.measure(0, 0);
                mInfoLayout.requestLayout();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.groupNickNameGroup;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        BadgeIv = findViewById(ViewIds.badge);
        mInfoLayout = findViewById(ViewIds.infoLayout);
    }


    @Override
    protected void onMeasure(int widhMeasueSpec, int heightMeauseSpec) {
        super.onMeasure(widhMeasueSpec, heightMeauseSpec);
    }

}

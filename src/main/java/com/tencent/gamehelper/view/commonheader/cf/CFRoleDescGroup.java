/*
 * Shows a role's title and description text with an optional divider between them, filled from a
 * UserProfile through the EntityView updateView entry point. The constructor inflates the layout
 * returned by getLayoutId and then looks up the three child views in initViews, so a subclass that
 * overrides getLayoutId must supply a layout with the same ids. updateTitle and updateDesc each
 * show their text only when it is non-empty and the profile's game id matches the current game
 * from AccountMgr. updateView then shows the divider only while both texts are visible.
 */
package com.tencent.gamehelper.view.commonheader.cf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.view.commonheader.EntityView;

public class CFRoleDescGroup extends RelativeLayout implements EntityView {
    private TextView titleText;
    private View dividerView;
    protected TextView descText;

    public CFRoleDescGroup(Context context) {
        this(context, null);
    }

    public CFRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CFRoleDescGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    public void updateView(Context context, UserProfile userProfile) {
        // When vest is 1 the title is passed as empty, so updateTitle hides it and the role name
        // is not shown.
        if(userProfile.vest == 1){
            updateTitle("", userProfile.gameId);
        }else {
            updateTitle(userProfile.roleName, userProfile.gameId);
        }
        updateDesc(userProfile.roleDesc, userProfile.gameId);
        // Recomputed after both updates because updateTitle runs while descText still has its
        // previous visibility, so the divider it set may not match the final state of both views.
        if (dividerView != null) {
            if (titleText.getVisibility() == View.VISIBLE && descText.getVisibility() == View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from the constructor, before a subclass's own field initializers have run; an
     * override must return a layout containing role_title, role_divider and role_desc.
     */
    public  int getLayoutId(){
        return ResourceIdsH.cf_role_desc_group;
    }

    public void initViews() {
        titleText = (TextView)findViewById(IdRes.role_title);
        dividerView = findViewById(IdRes.role_divider);
        descText = (TextView)findViewById(IdRes.role_desc);
    }

    /**
     * Hides the description for empty text, a non-positive gameId, no known current game, or a
     * gameId different from the current game's f_gameId; for example gameId 0 always hides it.
     */
    public void updateDesc(String desc, int gameId) {
        if (descText != null) {
            if (TextUtils.isEmpty(desc)) {
                descText.setVisibility(GONE);
            } else {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameId <= 0 || gameItem == null || gameId != gameItem.f_gameId) {
                    descText.setVisibility(GONE);
                } else {
                    descText.setVisibility(VISIBLE);
                    descText.setText(desc);
                }
            }
            // Only the title's visibility is checked here; updateView checks both views again
            // afterwards.
            if (dividerView != null) {
                if (titleText.getVisibility() == View.VISIBLE) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same empty-text and current-game checks as updateDesc, applied to the title view.
     */
    public void updateTitle(String title, int gameId) {
        if (titleText != null) {
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(GONE);
            } else {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameId <= 0 || gameItem == null || gameId != gameItem.f_gameId) {
                    titleText.setVisibility(GONE);
                } else {
                    titleText.setVisibility(VISIBLE);
                    titleText.setText(title);
                }
            }
            if (dividerView != null) {
                if (descText.getVisibility() == View.VISIBLE) {
                    dividerView.setVisibility(View.VISIBLE);
                } else {
                    dividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The value goes straight to TextView.setTextSize, which reads it as scaled pixels; nothing
     * happens if the layout has no role_desc view.
     */
    public void setRoleDescViewSize(float textSize) {
        if (descText == null) {
            return;
        }
        descText.setTextSize(textSize);
    }
}

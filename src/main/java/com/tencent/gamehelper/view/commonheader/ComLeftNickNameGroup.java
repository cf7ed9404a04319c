/*
 * A left-side ComNickNameGroup that can hide the nickname tag in gather games. shouldHideNickName
 * is true only when nameHidden is false and the current game is a gather game; in that case size
 * changes are skipped and updateView hides the identity tag after the base binding runs.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;

public class ComLeftNickNameGroup extends ComNickNameGroup {

    /**
     * Despite the name, setting this true turns the gather-game hiding off.
     */
    private boolean nameHidden = false;

    public ComLeftNickNameGroup(Context context) {
        this(context, null);
    }

    public ComLeftNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComLeftNickNameGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean shouldHideNickName() {
        // Example: with nameHidden false in a gather game it returns true and the tag is hidden;
        // with nameHidden true it returns false and the tag stays visible.
        return !nameHidden && GameManager.getInstance().isGatherGame(GameRegistry.getCurrentGameId());
    }

    public void setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.comLeftNickNameLayout;
    }

    @Override
    public void setNickNameSize(float sizeIfVisible) {
        if (shouldHideNickName()) {
            // While hidden, a requested size is dropped, not stored for later.
            return;
        }
        super.setNickNameSize(sizeIfVisible);
    }

    @Override
    public void updateView(Context context, UserProfile entity) {
        super.updateView(context, entity);
        // Checked after the base binding so the hide overrides whatever visibility the binding
        // set.
        if (shouldHideNickName()) {
            if (identityView != null) {
                identityView.setVisibility(View.GONE);
            }
        }
    }
}

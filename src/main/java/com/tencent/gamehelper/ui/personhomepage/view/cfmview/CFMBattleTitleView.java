/*
 * Shows the header of the CFM battle record list and, on a secret page, fills a streak badge from
 * the role's extra data. The base class inflates the layout from getLayoutId. onViewBound then
 * finds the badge, hides it off secret pages, and on secret pages passes the role's JSON to
 * showStreak.
 */
package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.utils.ViewCacheUtils;

import org.json.JSONObject;

/**
 * cfm游戏战绩列表标题的View
 */

public class CFMBattleTitleView extends BaseBattleTitleView {

    /**
     * Badge for the current win or loss streak. It is looked up in onViewBound and shown only on
     * secret pages.
     */
    private TextView streakView;

    public CFMBattleTitleView(Context context, int gameId, ViewGroup container) {
        super(context, gameId, container);
    }

    @Override
    public int getLayoutId() {

        return ResourceIdsH.cfmBattleTitleLayout;
    }

    @Override
    public void onViewBound(View view) {
        streakView = (TextView) ViewCacheUtils.findViewCached(view,IdRes.idStreak);
        boolean isSecret = fragment.isSecretPage();
        if(!isSecret) {
            streakView.setVisibility(View.GONE);
        }
        RoleModel roleModel = fragment.getRoleModel();
        // On a secret page with a null role model, the badge keeps whatever visibility the layout
        // gives it.
        if(roleModel != null && isSecret) {
            showStreak(roleModel.extraData);
        }
    }

    private void showStreak(String streakHashCd) {
        if(streakView != null) {
            try {
                // Expects a JSON object that holds a "data" object. A parse failure or a missing
                // "data" goes to the catch and leaves the badge unchanged.
                JSONObject streakJson = new JSONObject(streakHashCd);
                JSONObject dataJson = streakJson.getJSONObject("data");
                int winStreak = dataJson.optInt("straightWin");
                int loseStreak = dataJson.optInt("straightLose");
                // optInt yields 0 for absent keys, and the win streak is checked first:
                // straightWin 3 shows "3连胜" on the win background even when straightLose is also
                // set.
                if(winStreak > 0) {
                    streakView.setText(winStreak + "连胜");
                    streakView.setVisibility(View.VISIBLE);
                    streakView.setBackgroundResource(ResDrawables.streakWinBg);
                } else if(loseStreak > 0) {
                    streakView.setText(loseStreak + "连败");
                    streakView.setVisibility(View.VISIBLE);
                    streakView.setBackgroundResource(ResDrawables.streakLoseBg);
                }else {
                    streakView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Handles taps on the account header. It first asks AuthorizationManager whether authorization is
 * needed for the activity's gameId. If it is, the game authorization page opens. If not, a game of
 * type 1 fetches the account's roles through RoleRepo and falls back to RoleServerActivity on
 * error; other games open RoleServerActivity directly when canUseAccount allows it. The activity's
 * progress indicator stays up from the tap until one of these branches hides it.
 */
package com.tencent.gamehelper.ui.account;

import android.view.View;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;

import kotlin.Unit;

class AccountRoleClickListener implements View.OnClickListener {

    final AccountManageActivity2 activity;

    AccountRoleClickListener(AccountManageActivity2 activity) {
        this.activity = activity;
    }

    private Unit onRoleLoaded(Boolean isSelfChange) {
        activity.hideProgress();
        activity.showToast("加载角色完毕");
        return null;
    }

    /**
     * On error the message is shown and the server picker opens for the same account. It prefers
     * currentGame's id and name, falling back to gameId and a null name.
     */
    private Unit openRoleServer(String uin, ErrorInfo error) {
        activity.showToast("" + error.getMsg());
        activity.hideProgress();
        if (!activity.isDestroyed_()) {
            RoleServerActivity.start(activity, activity.currentGame != null ? activity.currentGame.f_gameId : activity.gameId, activity.currentGame != null ?
                    activity.currentGame.f_gameName : null, uin);
        }
        return null;
    }

    private void onAuthorized(View v, boolean needAuthorized) {
        activity.hideProgress();
        if (needAuthorized) {
            UiRouter.open(v.getContext(), new AppRouteBuilder(v.getContext())
                    .page("game_authorization")
                    .param("gameIds", String.valueOf(activity.gameId))
                    .flag("from_bind_role", true)
                    .build());
        } else {
            GameItem game = GameManager.getInstance().getGameItemById(activity.gameId);
            Object tag = v.getTag();
            // The tag is the Account set by roleAdapter. Without it the tap ends silently, with
            // progress already hidden.
            if (!(tag instanceof Account)) {
                return;
            }
            Account account = (Account) tag;
            String yxUin = account.getUin();
            if (game != null && game.f_gameType == 1) {
                activity.showProgress("加载中...");
                RoleRepo.requestRoleList(activity.gameId, game.f_gameName, yxUin, (isSelfChange) -> onRoleLoaded((Boolean) isSelfChange), (error) -> openRoleServer(yxUin, (ErrorInfo) error));
            } else {
                if (!activity.canUseAccount(account, game)) {
                    activity.showToast("加载角色完毕");
                    return;
                }
                RoleServerActivity.start(activity, activity.currentGame != null ? activity.currentGame.f_gameId : activity.gameId, activity.currentGame != null ?
                        activity.currentGame.f_gameName : null, yxUin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Progress is shown before the asynchronous check, and every branch of onAuthorized hides
        // it.
        activity.showProgress(null);
        AuthorizationManager.instance.checkIsNeedShowAuthorizationPage(activity.gameId, (needAuthorized) -> onAuthorized(v, needAuthorized));

    }
}

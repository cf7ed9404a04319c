/*
 * Builds the text shown for a game role and opens the page where the user switches roles.
 * bindRoleViews fills a title view and a description view. For two game ids it uses a one-line
 * layout; otherwise it shows the name plus a summary, which buildRoleDesc assembles.
 * openRoleSwitch and openRoleSwitchPage choose between a Flutter page and a scheme-URI activity,
 * depending on the account setting and on whether the user is the logged-in account.
 */
package com.tencent.gamehelper.role.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

public class RoleHelper {

    public static void openRoleSwitch(Context context, int gameId, long userId) {
        openRoleSwitchPage(context, gameId, userId);
    }

    /**
     * Joins the server (or the area when the server is empty), the job and the level with " | ".
     * Blank parts are skipped, so no separator leads or doubles. A digits-only level is wrapped in
     * the levelFormat string; any other level is used as it is, and a null level is skipped.
     * Example: server empty, area "A", job empty, level "30" gives "A", then " | ", then the
     * formatted "30".
     */
    protected static String buildRoleDesc(Context context, Role role) {
        String levelString = role.f_stringLevel;
        boolean isDigitsLevel = levelString != null && TextUtils.isDigitsOnly(levelString);
        String levelFormat = context.getString(ModuleStrings.levelFormat);
        if (isDigitsLevel) {
            levelString = String.format(levelFormat, levelString);
        }

        String area = TextUtils.isEmpty(role.f_serverName) ? role.f_areaName : role.f_serverName;
        String job = role.f_roleJob;
        StringBuffer descBuilder = new StringBuffer();
        if (!TextUtils.isEmpty(area)) {
            descBuilder.append(area);
        }
        if (!TextUtils.isEmpty(job)) {
            if (descBuilder.length() > 0) {
                descBuilder.append(" | ");
            }
            descBuilder.append(job);
        }
        if (!TextUtils.isEmpty(levelString)) {
            if (descBuilder.length() > 0) {
                descBuilder.append(" | ");
            }
            descBuilder.append(levelString);
        }
        return descBuilder.toString();
    }

    public static void bindRoleViews(Context context, Role role, TextView titleView, TextView descView) {
        if (role != null) {
            // For game ids 1001 and 1012 the whole summary comes from role.getDesc() in the title,
            // with the switch arrow drawable on its right. The description view is hidden here
            // only when titleView is non-null.
            if (GameRegistry.getCurrentGameId() == 1001 || GameRegistry.getCurrentGameId() == 1012) {
                if (titleView != null) {
                    titleView.setText(role.getDesc());
                    titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4.0F));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.roleSwitchArrow, 0);

                    if (descView != null) {
                        descView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (titleView != null) {
                    titleView.setText(role.f_roleName);
                }
                if (descView != null) {
                    String desc = buildRoleDesc(context, role);
                    // An empty summary hides the description view instead of leaving a blank line.
                    descView.setVisibility(desc.length() > 0 ? View.VISIBLE : View.GONE);
                    descView.setText(desc);
                }
            }
        } else {
            // With no role, the description is hidden and the title shows a prompt to choose a
            // game role.
            if (descView != null) {
                descView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setText(role != null ? role.f_roleName : "请选择游戏角色");
            }

        }
    }

    public static void openRoleSwitchPage(Context context, int gameId, long userId) {
        // With the new account binding, the Flutter role manager page opens for any user, so the
        // login check below is skipped.
        if (AccountManager.isUseNewBindAccount()) {
            Map<String, Object> params = new HashMap<>();
            params.put("focusGameId", gameId);
            FlutterSchemeRouter.openFlutterPageWithParams(context, "account_role_manager_page", params);
            return;
        }

        // The scheme-URI page is opened only for the logged-in account; any other user gets a
        // toast and nothing opens.
        if (!AccountManager.isCurrentUin(userId)) {
            TGTToast.showToast(context, "非登录账号，不能操作！", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        String bUri = context.getString(ModuleStrings.scheme) + "://"
                + context.getString(ModuleStrings.roleSwitchHost) + "?gameId=" + gameId;
        // The newCommon host replaces the default one; both carry the game id as a query
        // parameter.
        if (GameManager.isNewCommon()) {
            bUri = context.getString(ModuleStrings.scheme) + "://"
                    + context.getString(ModuleStrings.newCommonRoleSwitchHost) + "?gameId=" + gameId;
        }
        Uri schemeUri = Uri.parse(bUri);
        intent.setData(schemeUri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

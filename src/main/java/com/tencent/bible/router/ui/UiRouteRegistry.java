/*
 * Maps string route names to the activity classes they open by calling UiRouter.register once per
 * page, all within registerRoutes. Most routes pass null as the third argument. The appeal and
 * game_authorization routes instead pass a RouteParams built just before their own register call,
 * naming the keys that route uses. Each RouteParams is a fresh instance, so the two configurations
 * share no state.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.feedback.AppealActivity;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.ui.account.deactive.DeactiveIntroductionActivity;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;
import com.tencent.gamehelper.ui.main.ManagePersonalInfoActivity;
import com.tencent.gamehelper.ui.main.NotificationManageActivity;
import com.tencent.gamehelper.ui.main.PrivatePermissionSetActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.main.SetActivityOld;
import com.tencent.gamehelper.ui.main.TwoDimensionCodeActivity;
import com.tencent.gamehelper.ui.setting.HostSwitchActivity;
import com.tencent.gamehelper.ui.setting.LoginDeviceManagerActivity;
import com.tencent.gamehelper.ui.setting.UserActionSettingActivity;
import com.tencent.gamehelper.ui.setting.UserContentSettingActivity;
import com.tencent.gamehelper.ui.setting.UserFriendShipActivity;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationActivity;
import com.tencent.settings.teenmode.activity.CloseTeenModeActivity;
import com.tencent.settings.teenmode.activity.OpenTeenModeActivity;
import com.tencent.settings.teenmode.activity.TeenModeIntroActivity;
import com.tencent.settings.teenmode.activity.UpdatePasswordActivity;

/**
 * 启动页面的注册和管理
 */
public final class UiRouteRegistry {

    /**
     * Makes only register calls with constant arguments, so every run registers the same set of
     * routes in the same order.
     */
    public static void registerRoutes(Context context) {
        // debug页面
        UiRouter.register("feature_debug", HostSwitchActivity.class, null);
        UiRouter.register("private_setting", PrivatePermissionSetActivity.class, null);
        // setting2 points at SetActivityOld while setting further down points at SetActivity, so
        // the two names reach different settings pages and must be kept apart when either class
        // changes.
        UiRouter.register("setting2", SetActivityOld.class, null);
        UiRouter.register("personal_information", ManagePersonalInfoActivity.class, null);
        UiRouter.register("two_dimension_code", TwoDimensionCodeActivity.class, null);
        // Route names do not follow class names here: bind_phone opens BindTelActivity and
        // unbind_phone opens BindingInfoActivity. Renaming a class does not change the route
        // string.
        UiRouter.register("bind_phone", BindTelActivity.class, null);
        UiRouter.register("unbind_phone", BindingInfoActivity.class, null);
        UiRouter.register("about", AboutActivity.class, null);
        // Appeal is the only route given id keys, and GROUP_ID is the single key listed for it.
        RouteParams groupIdParams = new RouteParams();
        groupIdParams.setIdKeys(new String[]{"GROUP_ID"});
        UiRouter.register("appeal", AppealActivity.class, groupIdParams);
        UiRouter.register("feedback", FeedbackActivity.class, null);
        UiRouter.register("privacyUserFriendShip", UserFriendShipActivity.class, null);
        UiRouter.register("loginDeviceManagerPage", LoginDeviceManagerActivity.class, null);
        UiRouter.register("myPageManager", UserActionSettingActivity.class, null);
        UiRouter.register("privacyUserContent", UserContentSettingActivity.class, null);
        // game_authorization gets two source keys and one flag key. The arrays keep their written
        // order, from_bind_role before from_bind_account.
        RouteParams params = new RouteParams();
        params.setSourceKeys(new String[]{"from_bind_role","from_bind_account"});
        params.setFlagKeys(new String[]{"forceAllowAll"});
        UiRouter.register("game_authorization", AuthorizationActivity.class, params);
        UiRouter.register("notification_manage", NotificationManageActivity.class, null);
        UiRouter.register("setting", SetActivity.class, null);
        UiRouter.register("deactive_introduction", DeactiveIntroductionActivity.class, null);
        // 青少年模式
        UiRouter.register("teenModeHome", TeenModeIntroActivity.class, null);
        UiRouter.register("close_teen_mode", CloseTeenModeActivity.class, null);
        UiRouter.register("update_teen_mode_password", UpdatePasswordActivity.class, null);
        UiRouter.register("open_teen_mode", OpenTeenModeActivity.class, null);
    }

}

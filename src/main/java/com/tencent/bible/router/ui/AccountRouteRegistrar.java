/*
 * Registers the account, circle, search, profile and webview routes by calling UiRouter once per
 * route name, pairing each name with an activity or fragment class. Routes that take typed values
 * get a RouteParams whose setIntKeys, setLongKeys and setBooleanKeys lists name those keys by
 * type. Routes without typed values pass null instead. Some RouteParams instances are passed for
 * two names, so those aliases share one key list. The whole sequence runs inside the single static
 * method and keeps no state of its own.
 */
package com.tencent.bible.router.ui;

import android.content.Context;

import com.tencent.bible.router.RouteParams;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.account.RoleServerActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.CircleChooseActivity;
import com.tencent.gamehelper.ui.circle.CircleChooseDialogFragment;
import com.tencent.gamehelper.ui.circle.CircleListActivity;
import com.tencent.gamehelper.ui.circle.CircleLocationActivity;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;
import com.tencent.gamehelper.ui.game.ActiveSubscribeManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.game.CGameSelectActivity;
import com.tencent.gamehelper.ui.login.accoutswitch.AccountManagerActivity;
import com.tencent.gamehelper.ui.main.BindPhoneNumActivity;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.moment.circle.CFFollowMainFragment;
import com.tencent.gamehelper.ui.moment.circle.CircleMomentFragment;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;
import com.tencent.gamehelper.ui.personhomepage.AlbumDetailActivity;
import com.tencent.gamehelper.ui.personhomepage.CfHeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerExActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterActivity;
import com.tencent.gamehelper.ui.search.ChildSearchActivity;
import com.tencent.gamehelper.ui.search.SearchActivity;
import com.tencent.gamehelper.ui.team.MakeTeamActivity;
import com.tencent.gamehelper.ui.window.CircleGuideDialogActivity;
import com.tencent.gamehelper.webview.DialogWebViewActivity;
import com.tencent.gamehelper.webview.NativeWebViewActivity;
import com.tencent.gamehelper.webview.WebView2Activity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.gamehelper.webview2.WebView2Fragment;

public final class AccountRouteRegistrar {

    /**
     * Makes every registration as a separate static call in source order; nothing is returned and
     * nothing is read back from UiRouter.
     */
    public static void registerAccountRoutes(Context context) {
        // my_account_manage
        RouteParams paramsmy_account_manage = new RouteParams();
        // MODE_TYPE is listed as an int key; each route builds its RouteParams just before the
        // register call that receives it.
        paramsmy_account_manage.setIntKeys(new String[]{"MODE_TYPE"});
        UiRouter.registerActivity("my_account_manage", MyAccountManageActivity.class, paramsmy_account_manage);

        // account_mananger2
        RouteParams paramsaccount_mananger2 = new RouteParams();
        // gameId is an int key here; the same spelling and type are reused by weg_select_role,
        // homepage and QAReplay.
        paramsaccount_mananger2.setIntKeys(new String[]{"gameId"});
        // paramsaccount_mananger2 is passed again to the accountManager registration right after
        // this, so both route names hold the same RouteParams object; a key added to it applies to
        // both.
        UiRouter.registerActivity("account_mananger2", AccountManageActivity2.class, paramsaccount_mananger2);

        // accountManager
        UiRouter.registerActivity("accountManager", AccountManageActivity2.class, paramsaccount_mananger2);

        // weg_select_role
        RouteParams paramsweg_select_role = new RouteParams();
        // Gets a fresh RouteParams even though its key list matches account_mananger2, so the two
        // can diverge without affecting each other.
        paramsweg_select_role.setIntKeys(new String[]{"gameId"});
        UiRouter.registerActivity("weg_select_role", RoleServerActivity.class, paramsweg_select_role);

        // addgame
        UiRouter.registerActivity("addgame", AddGameActivity.class, null);

        // active_subscribe
        UiRouter.registerActivity("active_subscribe", ActiveSubscribeManageActivity.class, null);

        // circleLocation
        UiRouter.registerActivity("circleLocation", CircleLocationActivity.class, null);

        // circle_setting
        RouteParams paramscircle_setting = new RouteParams();
        // The circle id key for this route is cleId, listed as int, while visit_list and
        // circle_member list cleId as long; circle uses circle_id, circle_guide CIRCLE_ID and
        // circleTagList circleId, so callers must use the spelling and type registered for the
        // route they open.
        paramscircle_setting.setIntKeys(new String[]{"cleId"});
        UiRouter.registerActivity("circle_setting", CircleManagerActivity.class, paramscircle_setting);

        // circleChooseFragment
        UiRouter.registerFragment("circleChooseFragment", CircleChooseDialogFragment.class, null);

        // circle
        RouteParams paramscircle = new RouteParams();
        // One RouteParams carries three typed lists here: is_from_team_code as boolean, game_ID as
        // int, and circle_id and BAR_ID as long.
        paramscircle.setBooleanKeys(new String[]{"is_from_team_code"});
        paramscircle.setIntKeys(new String[]{"game_ID"});
        paramscircle.setLongKeys(new String[]{"circle_id", "BAR_ID"});
        UiRouter.registerActivity("circle", CircleActivity.class, paramscircle);

        // circleChoose
        UiRouter.registerActivity("circleChoose", CircleChooseActivity.class, null);

        // search_type
        RouteParams paramssearch_type = new RouteParams();
        // game_ID is an int key here and in circle, webview and webview2, whereas infodetail lists
        // game_ID as a long key.
        paramssearch_type.setIntKeys(new String[]{"game_ID"});
        UiRouter.registerActivity("search_type", ChildSearchActivity.class, paramssearch_type);

        // search
        RouteParams paramssearch = new RouteParams();
        // intent_enter_from is the only typed key for search; search_type targets
        // ChildSearchActivity with its own key set.
        paramssearch.setIntKeys(new String[]{"intent_enter_from"});
        UiRouter.registerActivity("search", SearchActivity.class, paramssearch);

        // circle_guide
        RouteParams paramscircle_guide = new RouteParams();
        // CIRCLE_ID is upper case here and is a distinct string from circle_id in circle and cleId
        // in circle_setting.
        paramscircle_guide.setLongKeys(new String[]{"CIRCLE_ID"});
        UiRouter.registerActivity("circle_guide", CircleGuideDialogActivity.class, paramscircle_guide);

        // followcirclefriendFragment
        UiRouter.registerFragment("followcirclefriendFragment", CFFollowMainFragment.class, null);

        // circleMomentFragment
        UiRouter.registerFragment("circleMomentFragment", CircleMomentFragment.class, null);

        // rec_circle
        RouteParams paramsrec_circle = new RouteParams();
        paramsrec_circle.setIntKeys(new String[]{"rec_circle_source"});
        UiRouter.registerActivity("rec_circle", RecCircleListActivity.class, paramsrec_circle);

        // bind_phone1
        UiRouter.registerActivity("bind_phone1", BindPhoneNumActivity.class, null);

        // report
        RouteParams paramsreport = new RouteParams();
        // The report route declares a single int key named type.
        paramsreport.setIntKeys(new String[]{"type"});
        UiRouter.registerActivity("report", ReportActivity.class, paramsreport);

        // welcome
        UiRouter.registerActivity("welcome", WelcomeActivity.class, null);

        // user_avatars_preview_page
        RouteParams paramsuser_avatars_preview_page = new RouteParams();
        // IMG_PREVIEW_TYPE is the only key for CfHeadPagerActivity, a subset of the keys headpage
        // and headpage_ex declare.
        paramsuser_avatars_preview_page.setIntKeys(new String[]{"IMG_PREVIEW_TYPE"});
        UiRouter.registerActivity("user_avatars_preview_page", CfHeadPagerActivity.class, paramsuser_avatars_preview_page);

        // user_edit_viewcontroller
        UiRouter.registerActivity("user_edit_viewcontroller", PrivateInfoActivity.class, null);

        // albumDetail
        UiRouter.registerActivity("albumDetail", AlbumDetailActivity.class, null);

        // headpage_ex
        RouteParams paramsheadpage_ex = new RouteParams();
        // headpage_ex and headpage below declare identical boolean and int lists, but on separate
        // RouteParams objects, so editing one leaves the other unchanged.
        paramsheadpage_ex.setBooleanKeys(new String[]{"PREVIEW_WITHOUT_SAVE_FUNCTION", "HIDE_BOTTOM_FUNCTION_LAYOUT", "HONOR_IMG"});
        paramsheadpage_ex.setIntKeys(new String[]{"IMG_PREVIEW_INDEX", "IMG_PREVIEW_TYPE"});
        UiRouter.registerActivity("headpage_ex", HeadPagerExActivity.class, paramsheadpage_ex);

        // homepage
        RouteParams paramshomepage = new RouteParams();
        // gameId is int and userId long for homepage; homepageOld is registered with this same
        // object right after, so both names share it.
        paramshomepage.setIntKeys(new String[]{"gameId"});
        paramshomepage.setLongKeys(new String[]{"userId"});
        UiRouter.registerActivity("homepage", HomePageActivity.class, paramshomepage);

        // homepageOld
        UiRouter.registerActivity("homepageOld", HomePageActivity.class, paramshomepage);

        // remark
        RouteParams paramsremark = new RouteParams();
        // userId is a long key here, as in homepage and visit_list; roleId is long as well.
        paramsremark.setLongKeys(new String[]{"userId", "roleId"});
        UiRouter.registerActivity("remark", RemarkActivity.class, paramsremark);

        // headpage
        RouteParams paramsheadpage = new RouteParams();
        paramsheadpage.setBooleanKeys(new String[]{"PREVIEW_WITHOUT_SAVE_FUNCTION", "HIDE_BOTTOM_FUNCTION_LAYOUT", "HONOR_IMG"});
        paramsheadpage.setIntKeys(new String[]{"IMG_PREVIEW_INDEX", "IMG_PREVIEW_TYPE"});
        UiRouter.registerActivity("headpage", HeadPagerActivity.class, paramsheadpage);

        // visit_list
        RouteParams paramsvisit_list = new RouteParams();
        // enterType and source are int keys; userId and cleId are long.
        paramsvisit_list.setIntKeys(new String[]{"enterType", "source"});
        paramsvisit_list.setLongKeys(new String[]{"userId", "cleId"});
        // circle_visitor is registered next with paramsvisit_list and the same
        // VisitHistoryActivity, so the two names differ only in their string.
        UiRouter.registerActivity("visit_list", VisitHistoryActivity.class, paramsvisit_list);

        // circle_visitor
        UiRouter.registerActivity("circle_visitor", VisitHistoryActivity.class, paramsvisit_list);

        // native_webview
        UiRouter.registerActivity("native_webview", NativeWebViewActivity.class, null);

        // webview_fragment
        RouteParams paramswebview_fragment = new RouteParams();
        // The fragment and activity webview routes each build their own copy of the four boolean
        // keys; webview adds game_ID as int.
        paramswebview_fragment.setBooleanKeys(new String[]{"isBack", "isInViewPager", "NEED_PROXY", "isOpenUrlOnly"});
        UiRouter.registerFragment("webview_fragment", WebViewFragment.class, paramswebview_fragment);

        // webview
        RouteParams paramswebview = new RouteParams();
        paramswebview.setBooleanKeys(new String[]{"isBack", "isInViewPager", "NEED_PROXY", "isOpenUrlOnly"});
        paramswebview.setIntKeys(new String[]{"game_ID"});
        UiRouter.registerActivity("webview", WebViewActivity.class, paramswebview);

        // cgame_select_page
        RouteParams paramscgame_select_page = new RouteParams();
        // source is an int key here, as in visit_list.
        paramscgame_select_page.setIntKeys(new String[]{"source"});
        UiRouter.registerActivity("cgame_select_page", CGameSelectActivity.class, paramscgame_select_page);

        // circleTagList
        RouteParams paramscircleTagList = new RouteParams();
        // circleGameId and circleTagType are int keys; circleId is long.
        paramscircleTagList.setIntKeys(new String[]{"circleGameId", "circleTagType"});
        paramscircleTagList.setLongKeys(new String[]{"circleId"});
        UiRouter.registerActivity("circleTagList", CircleListActivity.class, paramscircleTagList);

        // make_team_page
        UiRouter.registerActivity("make_team_page", MakeTeamActivity.class, null);

        // accountSwitch
        UiRouter.registerActivity("accountSwitch", AccountManagerActivity.class, null);

        // personCenter
        RouteParams paramspersonCenter = new RouteParams();
        // TO_USER_ID is a long key, a different spelling from the userId used by homepage and
        // remark.
        paramspersonCenter.setLongKeys(new String[]{"TO_USER_ID"});
        UiRouter.registerActivity("personCenter", PersonCenterActivity.class, paramspersonCenter);

        // webview2_fragment
        RouteParams paramswebview2_fragment = new RouteParams();
        // webview2_fragment declares only isInViewPager and isOpenUrlOnly, two of the four boolean
        // keys webview_fragment uses.
        paramswebview2_fragment.setBooleanKeys(new String[]{"isInViewPager", "isOpenUrlOnly"});
        UiRouter.registerFragment("webview2_fragment", WebView2Fragment.class, paramswebview2_fragment);

        // dialog_webview
        RouteParams paramsdialog_webview = new RouteParams();
        // dialog_webview repeats the four webview boolean keys but leaves out game_ID.
        paramsdialog_webview.setBooleanKeys(new String[]{"isBack", "isInViewPager", "NEED_PROXY", "isOpenUrlOnly"});
        UiRouter.registerActivity("dialog_webview", DialogWebViewActivity.class, paramsdialog_webview);

        // webview2
        RouteParams paramswebview2 = new RouteParams();
        // webview2 declares only game_ID as int and no boolean keys, unlike webview.
        paramswebview2.setIntKeys(new String[]{"game_ID"});
        UiRouter.registerActivity("webview2", WebView2Activity.class, paramswebview2);

    }
}

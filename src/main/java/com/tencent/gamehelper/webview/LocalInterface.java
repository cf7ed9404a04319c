/*
 * Exposes native app features to the page script of a WebView fragment through methods annotated
 * with JavascriptInterface: opening pages, sharing captures and images, comment areas, role
 * switching, location, calendar and alarm reminders, and a small key-value store. Most methods
 * first check isNormalInjection or that the activity is alive, then post their UI work to the main
 * thread, because page calls arrive off the UI thread. Results go back to the page through
 * executeCallback, executeCallGHCallback or JsExecHelper callbacks, or through EventCenter events
 * for native listeners. The only state kept between calls is mPendingCallback, which
 * reportLocation sets and refreshLocation reads, and locationRequest, which getLocation creates
 * once and then reuses. The JsBridgeParams sample strings are read by reflection in the two debug
 * method-listing entry points.
 */
package com.tencent.gamehelper.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.ObjectAction;
import com.tencent.common.util.ViewUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.CircleAnswerWebCallBack;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AddLocationScene;
import com.tencent.gamehelper.netscene.AddUrl;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CreateOrderScene;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetMobaAssistsScene;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.comment.CommentPresenter;
import com.tencent.gamehelper.ui.comment.CommentTarget;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.ScaleImageActivity;
import com.tencent.gamehelper.ui.information.comment.InformationCommentController;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.login.RefreshWxTokenTimerTask;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;
import com.tencent.gamehelper.ui.moment.publish.MomentAddGoodsCallbackEvent;
import com.tencent.gamehelper.ui.moment2.model.StringHolder;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.region.location.LocateCallback;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.ui.share.FullScreenShareImageActivity;
import com.tencent.gamehelper.ui.share.ShareProps;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.AlarmReminderUtils;
import com.tencent.gamehelper.utils.CalendarReminderHelper;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JumpMarketUtil;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.PermissionUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.WebViewJumper;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.ShareTask;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.vangogh.ImageQueueLoader;
import com.tencent.mati.MatiDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members it inherits from ApkDownloadPlugin, such as mWebViewFragment, mWebView,
 * mContext, getActivity, isNormalInjection, parseParam and the callback helpers. Any public method
 * with JavascriptInterface can be called by page script on the WebView's bridge thread, so
 * touching views directly in such a method needs a hop to the UI thread first.
 */
public class LocalInterface extends ApkDownloadPlugin {

    private static final String TAG = LocalInterface.class.getSimpleName();

    /**
     * Set by reportLocation before the permission request and read by refreshLocation when the
     * location or upload result arrives. A later reportLocation call overwrites it, so only the
     * newest page callback gets the result. While it is null, refreshLocation returns at once.
     */
    private String mPendingCallback;
    /**
     * Created on the first location grant in getLocation and reused after that. Every getLocation
     * call installs a fresh LocateCallback on this one instance before startLocating.
     */
    private LocationHelper locationRequest;

    @JavascriptInterface
    @JsBridgeParams(params = "[\"game_player_info\"]")
    public boolean getAuxiliarySwitch(String key) {
        return false;
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"game_player_info\", true]")
    public void setAuxiliarySwitch(String key, boolean status) {}

    /**
     * 读取用户配置中的开关状态
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"bind_startup_enable\"]")
    public boolean getAuxliaryPermStatus(String key) {
        // When the bridge is not in its normal injection state, the stored value is never read and
        // false is returned, so the page cannot tell this apart from a stored false.
        if (!isNormalInjection()) {
            return false;
        }
        // Reads the per-user boolean that UserConfigManager keeps under the page-supplied key.
        return UserConfigManager.getInstance().getBoolean(key);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"bind_startup_enable\", false]")
    public void updateAuxiliaryPermStatus(String key, boolean status) {
    }

    /**
     * 截屏分享
     * @param shareTypes 逗号分隔的分享渠道
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3\"]")
    public void captureAndShareScreenImage(String shareTypes) {
        // Passes null for both the share URL and the QR content, so the overload below falls back
        // to the fragment's currentUrl.
        captureAndShareScreenImage(shareTypes, null, null);
    }

    /**
     * 截屏分享
     * @param shareTypes 逗号分隔的分享渠道
     * @param shareUrl   分享的url，为空时使用当前页面url
     * @param qrContent  二维码内容
     */
    public void captureAndShareScreenImage(String shareTypes, final String shareUrl, String qrContent) {
        // Without normal injection or a host activity, nothing is captured and no progress dialog
        // appears.
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        // Stays null when shareTypes is null or empty, and null is then passed on to ShareUtil as
        // the channel list.
        int[] shareTypesArrays = null;
        if (!TextUtils.isEmpty(shareTypes)) {
            try {
                // Spaces are removed before splitting, so " 1, 2,3" becomes [1, 2, 3].
                String[] temp = shareTypes.replaceAll(" ", "").split(",");
                shareTypesArrays = new int[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    shareTypesArrays[i] = Integer.parseInt(temp[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                shareTypesArrays = null;
            }
        }

        // Posted to the UI thread because a bridge call may run on another thread. The share
        // callback below always dismisses it, whether the share succeeded or not.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewFragment.showProgressDialog("图片生成中...");
            }
        });

        // A null or empty shareUrl is replaced by the fragment's currentUrl.
        String shareUrlTemp = shareUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrlTemp = mWebViewFragment.currentUrl;
        }

        // Hands the title bar view, the channel array, the web share action value, the URL and the
        // QR content to ShareUtil.shareViewOnScreen, which reports back once through this
        // ResultCallback.
        ShareUtil.shareViewOnScreen(mWebViewFragment.titleBarView, "分享", shareTypesArrays, ShareUtil.ShareAction.SHARE_ACTION_WEB.getValue(),
                shareUrlTemp, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // The result object is cast to Boolean before it is handled.
                        handleShareResult((Boolean) result);
                    }

                    public void handleShareResult(Boolean result) {
                        // Only a false result shows the failure toast. A true result goes straight
                        // to dismissing the dialog.
                        if (!result) {
                            TGTToast.showToast("分享失败");
                        }
                        // Dismissal is posted to the UI thread, matching the showProgressDialog
                        // that was posted before the capture.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebViewFragment.dismissProgressDialog();
                            }
                        });
                    }
                }, qrContent);
    }

    /**
     * 商品库添加商品的结果回调，转成事件发出
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"resultCode\":0,\"registerId\":\"10001\",\"goods\":{\"id\":\"1001\",\"name\":\"商品名称\",\"link\":\"xxxx\",\"presentPrice\":100,\"originalPrice\":100,\"img\":\"xxxx\",\"itemCode\":\"\"}}\"]")
    public void addGoodsCallback(String callback) {
        // Turns the page's JSON into a MomentAddGoodsCallbackEvent, so native listeners receive it
        // through EventCenter. Malformed JSON only prints a stack trace, and no event is posted.
        try {
            JSONObject callbackObj = new JSONObject(callback);
            int resultCode = callbackObj.optInt("resultCode");
            String registerId = callbackObj.optString("registerId", "");
            JSONObject goods = callbackObj.optJSONObject("goods");
            // -1 prices and empty strings remain only when the goods object is missing. If goods
            // is present but lacks a price key, optInt returns 0, so -1 marks the no-goods case
            // specifically.
            int presentPrice = -1;
            int originalPrice = -1;
            String title = "";
            String id = "";
            if (goods != null) {
                id = goods.optString("id", "");
                title = goods.optString("name");
                presentPrice = goods.optInt("presentPrice");
                originalPrice = goods.optInt("originalPrice");
            }
            // 处理添加商品回调事件
            MomentAddGoodsCallbackEvent event = new MomentAddGoodsCallbackEvent(resultCode, registerId, id, title, presentPrice, originalPrice);
            // The event goes out by its object type, so any subscriber to
            // MomentAddGoodsCallbackEvent receives it.
            EventCenter.getInstance().postObjectByType(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消闹钟提醒
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void cancelAlarmClock(final long startTimeSecond, final long endTimeSecond, final long previousMins, int eventType) {
        // Without normal injection, nothing is cancelled and the page gets no feedback.
        if (!isNormalInjection()) {
            return;
        }
        // Times are passed in the units the page sent, without the seconds-to-milliseconds
        // conversion that setAlarmClock performs. The final argument is always true here.
        AlarmReminderUtils.cancelAlarm(getContext(), startTimeSecond, endTimeSecond, previousMins, eventType, true);
    }

    /**
     * 截屏分享并附带二维码
     * @param shareTypes  逗号分隔的分享渠道
     * @param qrContent   二维码内容
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3\"]")
    public void captureAndShareScreenImageWithQR(String shareTypes, String qrContent) {
        // Same capture and share path as captureAndShareScreenImage, with the current page URL and
        // the given QR content.
        captureAndShareScreenImage(shareTypes, null, qrContent);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"1,2,3,4,5\"]")
    public void captureAndShareWebpageImage(String shareType) {
        if (!isNormalInjection()) {
            return;
        }
        // A missing activity ends the call before any progress dialog is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The progress dialog is shown and the WebView bitmap is captured on the calling thread.
        // Only the compression callback dismisses the dialog.
        mWebViewFragment.showProgressDialog("图片生成中...");
        Bitmap bitmap = WebViewCapture.captureWebView(mWebView);

        // Receives the result of the asynchronous compression. Its UI work is posted back onto the
        // activity's UI thread.
        ObjectAction uriRes = new ObjectAction() {
            @Override
            public void consume(Object result) {
                activity.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        // Dismissed before the result is checked, so every outcome closes the
                        // dialog.
                        mWebViewFragment.dismissProgressDialog();
                        // Anything other than a Uri, null included, stops after the dialog is
                        // dismissed, and the page gets no reply.
                        if (result != null && result instanceof Uri) {
                            String path = ((Uri)result).getPath();
                            try {
                                Bundle reportParam  = new Bundle();
                                // An empty shareType opens the full share dialog with channels in
                                // the order 5, 1, 2, 3, 4.
                                if (TextUtils.isEmpty(shareType)) {
                                    long roleId = 0;
                                    // A real role id is passed only when pageType is 10009 and a
                                    // current role exists; otherwise -1. Channels 5, 6 and 7 and
                                    // the multi-channel dialog repeat the same rule.
                                    if (mWebViewFragment.pageType == 10009 && mWebViewFragment.currentRole != null) {
                                        roleId = mWebViewFragment.currentRole.f_roleId;
                                    } else {
                                        roleId = -1;
                                    }

                                    ShareDialog shareDialog = new ShareDialog(activity, roleId);
                                    int[] shareTypes = new int[]{5, 1, 2, 3, 4};
                                    shareDialog.setImageShareParams(shareTypes, path, reportParam);
                                    shareDialog.show();
                                    return;
                                }
                                // Spaces are stripped, then the string is split on commas. A
                                // single channel shares directly without a dialog; for example " 5
                                // " becomes "5" and calls shareImageType5.
                                String[]shareTypes= shareType.replaceAll(" ","").split(",");
                                if (shareTypes.length == 1) {
                                    // Integer.valueOf throws on non-numeric text. The catch below
                                    // turns that into the channel error toast showing the raw
                                    // shareType.
                                    switch (Integer.valueOf(shareTypes[0])) {
                                        case 5:
                                            long roleId = 0;
                                            if (mWebViewFragment.pageType == 10009 && mWebViewFragment.currentRole != null) {
                                                roleId = mWebViewFragment.currentRole.f_roleId;
                                            } else {
                                                roleId = -1;
                                            }
                                            ShareUtil.getInstance().shareImageType5(activity, path, reportParam, roleId);
                                            break;
                                        case 1:
                                            ShareUtil.getInstance().shareImageToWechatSession(path);
                                            break;
                                        case 2:
                                            ShareUtil.getInstance().shareImageToWechatTimeline(path);
                                            break;
                                        case 3:
                                            ShareUtil.getInstance().shareImageToQQ(activity, path);
                                            break;
                                        case 4:
                                            ShareUtil.getInstance().shareImageToQzone(activity, path);
                                            break;
                                        case 6:
                                            roleId = 0;
                                            if (mWebViewFragment.pageType == 10009 && mWebViewFragment.currentRole != null) {
                                                roleId = mWebViewFragment.currentRole.f_roleId;
                                            } else {
                                                roleId = -1;
                                            }
                                            ShareUtil.getInstance().shareImageType6(activity, path, reportParam, roleId);
                                            break;
                                        case 7:
                                            roleId = 0;
                                            if (mWebViewFragment.pageType == 10009 && mWebViewFragment.currentRole != null) {
                                                roleId = mWebViewFragment.currentRole.f_roleId;
                                            } else {
                                                roleId = -1;
                                            }
                                            ShareUtil.getInstance().shareImageType7(activity, path, reportParam, roleId);
                                            break;
                                        // Any single channel outside 1 to 7 shows the
                                        // unsupported-share-type toast.
                                        default:
                                            TGTToast.showToast(mWebViewFragment.getString(ResourceIdsI.share_type_unsupported),Toast.LENGTH_SHORT);
                                            break;
                                    }
                                } else if (shareTypes.length > 1) {
                                    // Two or more channels open a dialog limited to them, in the
                                    // page's order; for example "1,3" gives [1, 3].
                                    int[] mSelectStatus = new int[shareTypes.length];
                                    for (int i = 0; i < shareTypes.length; i++) {
                                        mSelectStatus[i] = Integer.valueOf(shareTypes[i]);
                                    }
                                    long roleId = 0;
                                    if (mWebViewFragment.pageType == 10009 && mWebViewFragment.currentRole != null) {
                                        roleId = mWebViewFragment.currentRole.f_roleId;
                                    } else {
                                        roleId = -1;
                                    }
                                    ShareDialog shareDialog = new ShareDialog(activity, roleId);
                                    shareDialog.setImageShareParams(mSelectStatus, path, reportParam);
                                    shareDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TGTToast.showToast("分享渠道参数错误："+shareType);
                            }
                        }
                    }
                });
            }
        };
        // Compresses the captured bitmap asynchronously with the limit 2 * 1024 * 1024 = 2097152.
        // The result goes to uriRes, which handles the rest on the UI thread.
        ImageUtil.compressImageAsync(getContext(), null,
                2 * 1024 * 1024, uriRes, bitmap);
    }

    /**
     * 检测是否有定位权限，没有的话不会触发任何权限弹窗
     * @return 是否已授予定位权限
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public boolean checkLocationPermission() {
        // Returns false without any prompt when the fragment is missing or finishing, or when
        // injection is not normal.
        if (mWebViewFragment == null || !isNormalInjection() || mWebViewFragment.isDestroyedOrFinishing()) {
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) return false;
        // Only ACCESS_FINE_LOCATION is passed to the check.
        return PermissionUtils.checkPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 结束当前页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void closeActivity() {
        // Runs through runOnUiThreadIfActivityAlive, so a call made after the activity started
        // finishing or was destroyed is dropped. This path does not consult isNormalInjection.
        runOnUiThreadIfActivityAlive(() -> getActivity().finish());
    }

    /**
     * 结束当前页面并带回结果
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeActivityWithResult(final String param) {
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Posts ON_WEBVIEW_CLOSE_JS with the same string before finishing, so listeners get the
        // value as well as the opener's activity result. The activity result carries it as the
        // resultString extra with RESULT_OK.
        EventCenter.getInstance().postEventWithData(EventId.ON_WEBVIEW_CLOSE_JS, param);
        Intent intent = new Intent();
        intent.putExtra("resultString", param);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 通知上级webview页面并关闭当前页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeWebPage(final String callback, final String param) {
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The KEY_WEBVIEW_HASH_CODE extra comes from the intent that opened this activity, or 0
        // when absent, and is put into the event payload next to the callback and param.
        int hashCode = activity.getIntent().getIntExtra("KEY_WEBVIEW_HASH_CODE", 0);
        // JSONObject.quote escapes both strings and turns null into "". With hash 7, callback "cb"
        // and param "x", this builds {"hashcode":7,"callback":"cb","param":"x"}.
        String callbackString = "{\"hashcode\":" + hashCode + ",\"callback\":" + JSONObject.quote(callback)
                + ",\"param\":" + JSONObject.quote(param) + "}";
        // The event is posted before finish, so receivers on another page get it while this
        // activity is closing.
        EventCenter.getInstance().postEventWithData(EventId.ON_WEB_PAGE_CLOSE, callbackString);
        activity.finish();
    }

    /**
     * 收藏当前页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void collectPage(String title, String link, String img, String intro, final int sourceId, final String callback) {
        if (!isNormalInjection()) {
            return;
        }
        // Wraps the page callback name in an IntConsumer that sends one integer back to the page.
        final IntConsumer intConsumer = JsExecHelper.intCallback(mWebView, callback);
        BaseNetScene scene = new AddUrl(title, link, img, intro, sourceId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object reserver) {
                // Only errType 0 together with errCode 0 gives 0. Any other pair, including a
                // server-side error code, reports -1.
                int code = -1;
                if (errType == 0 && errCode == 0) {
                    code = 0;
                }
                intConsumer.accept(code);
            }
        });
        // The request runs asynchronously, so collectPage returns before the result reaches the
        // page.
        SceneCenter.getInstance().doSceneAsync(scene);
    }

    /**
     * 创建订单并拉起支付
     *
     * @param clientCallback 支付结果回调
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void createOrderAndLaunchPay(long orderId, int orderPayType, int orderCount, String clientCallback) {
        if (!isNormalInjection()) {
            return;
        }
        // A current role is required. Without one a toast appears, no order is created, and the
        // page callback is never called.
        if (mWebViewFragment.currentRole == null) {
            TGTToast.showToast("未绑定角色，请绑定后重试", 0);
            return;
        }

        CreateOrderScene createOrderScene = new CreateOrderScene(orderId, orderPayType, orderCount, mWebViewFragment.currentRole);
        // PayOrderCallback gets this bridge and the page's callback name, so the order result can
        // be sent back to the page.
        createOrderScene.setCallback(new PayOrderCallback(this, clientCallback));
        SceneCenter.getInstance().doSceneAsync(createOrderScene);
    }

    /**
     * 返回指定域名下所有cookie的json数组
     */
    @JavascriptInterface
    public String getAllCookies(String domain) {
        // Returns "[]" instead of an empty object, so the page always gets a JSON array.
        if (!isNormalInjection()) {
            return "[]";
        }
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        // A null list gives "[]" as well.
        List<HttpCookie> list = CookieUtils.getCookies(domain);

        if (list != null) {
            Map<String, Object> cookieInfo;
            for (HttpCookie cookie : list) {
                // Each cookie becomes a map with name, value, domain and path. Other cookie
                // attributes are not copied.
                cookieInfo = new HashMap<String, Object>();
                cookieInfo.put("name", cookie.getName());
                cookieInfo.put("value", cookie.getValue());
                cookieInfo.put("domain", cookie.getDomain());
                cookieInfo.put("path", cookie.getPath());
                resultList.add(cookieInfo);
            }
        }

        // Gson turns the list of maps into a JSON array string, for example
        // [{"name":"a","value":"1","domain":".x","path":"/"}].
        Gson gson = new Gson();
        return gson.toJson(resultList);
    }

    /**
     * 获取jsbridge所有能力（仅开发或测试版本）
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[gameHelperCustomCallBack]")
    public void getAllGameHelperMethods(String callback) {
        if (!isNormalInjection()) {
            return;
        }

        Activity activity = getActivity();
        // A finishing or destroyed activity ends the call before reflection, and no callback is
        // sent.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (AppConfig.DEBUG) {
            // getMethods returns the public methods of the runtime class, inherited ones included.
            // So bridge methods declared on the superclass are listed too, unlike showMethodList.
            Method[] methods = getClass().getMethods();
            ArrayList<Method> methodsList = new ArrayList<Method>();
            for (Method method : methods) {
                // Excludes the two listing entry points and any method marked Deprecated, such as
                // openSmobaBattleDetail.
                if (!"showMethodList".equals(method.getName())
                        && !"getAllGameHelperMethods".equals(method.getName())
                        && method.getAnnotation(JavascriptInterface.class) != null
                        && method.getAnnotation(java.lang.Deprecated.class) == null) {
                    methodsList.add(method);
                }
            }
            // Sorted by name, and Collections.sort is stable. Overloads like openNewPage compare
            // equal, so their relative order stays as reflection returned it.
            Collections.sort(methodsList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    Method method1 = (Method) o1;
                    Method method2 = (Method) o2;
                    return compareMethods(method1, method2);
                }

                public int compareMethods(Method methodFirst, Method methodLast) {
                    return methodFirst.getName().compareTo(methodLast.getName());
                }
            });

            // Each entry is a one-key object mapping the method name to its JsBridgeParams sample.
            // The value is "" when the annotation is missing or empty; closeActivity, for example,
            // gives {"closeActivity":""}.
            JSONArray jsonArray = new JSONArray();
            for (Method method : methodsList) {
                JsBridgeParams params = method.getAnnotation(JsBridgeParams.class);
                String param = "";
                if (params != null && !TextUtils.isEmpty(params.params())) {
                    param = params.params();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(method.getName(), param);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The array is sent to the page callback as one string.
            executeCallback(callback, jsonArray.toString());
        } else {
            // Outside debug builds only a toast appears, and the callback is never called.
            TGTToast.showToast(activity, "该功能仅限开发或测试版本使用");
        }
    }

    /**
     * @return 客户端版本名
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getAppVersionName() {
        // Answers without an injection check, straight from DeviceInfo.
        return DeviceInfo.getInstance().getAppVersion();
    }

    /**
     * 返回公共请求参数的json数组
     */
    @JavascriptInterface
    public String getBasicInfo() {
        // The early return is "{}", while the normal result below is a JSON array.
        if (!isNormalInjection()) {
            return "{}";
        }

        // Starts from the shared common request parameters, or a new empty map when they are null.
        // dbVersion and cCurrentGameId are then put into that map.
        Map params = NetSceneModule.getCommonParams();
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        params.put("dbVersion", StorageManager.getInstance().getStorageDependencies().getDBVersion());
        params.put("cCurrentGameId", GameManager.getInstance().getCurrentSubGameId());
        ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        // Flattens the map into {name, value} pairs; for example a map {a=1} becomes
        // [{"name":"a","value":1}]. Order follows the map's entry iteration.
        for (Map.Entry data : (Set<Map.Entry>) params.entrySet()) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", data.getKey());
            item.put("value", data.getValue());
            resultList.add(item);
        }

        Gson gson = new Gson();
        return gson.toJson(resultList);
    }

    /**
     * 获取当前角色信息
     */
    @JavascriptInterface
    public String getCurrentRoleInfo() {
        if (!isNormalInjection()) {
            return "{}";
        }

        // With no current role, the map stays empty and the result is "{}".
        Role role = AccountMgr.getInstance().getCurrentRole();
        Map<String, Object> data = new HashMap<String, Object>();
        if (role != null) {
            data.put("toOpenid", role.f_openId);
            // roleId takes f_newOriginalRoleId as stored. uniqueRoleId, areaId and serverId are
            // turned into strings with String.valueOf.
            data.put("roleId", role.f_newOriginalRoleId);
            data.put("uniqueRoleId", String.valueOf(role.f_roleId));
            data.put("roleJob", role.f_roleJob);
            data.put("roleLevel", role.f_stringLevel);
            data.put("roleName", role.f_roleName);
            data.put("areaId", String.valueOf(role.f_areaId));
            data.put("areaName", role.f_areaName);
            data.put("serverId", String.valueOf(role.f_serverId));
            data.put("serverName", role.f_serverName);
            // The avatar key is added only when the user's own contact exists and has a non-empty
            // avatar.
            AppContact appContact = AppContactManager.getInstance().getMySelfContact();
            if (appContact != null && !TextUtils.isEmpty(appContact.f_avatar)) {
                data.put("avatar", appContact.f_avatar);
            }
        }

        Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * 申请定位权限并定位，结果通过回调返回
     */
    @JavascriptInterface
    public void getLocation(String callback) {
        // An empty argument or abnormal injection ends the call with no reply. The argument is
        // JSON whose callback field names the page function.
        if (!isNormalInjection() || TextUtils.isEmpty(callback)) {
            return;
        }

        // If parsing yields null, the method returns without touching permissions.
        final JSONObject jsonObject = parseParam(callback);
        if (jsonObject != null) {
            String locationCallback = jsonObject.optString("callback");
            jsonObject.optInt("isShowLocationTip");
            final String callbackTemp = locationCallback;
            // The permission request and locating run on the main thread. Each stage rechecks
            // WebViewStateStore.isReady, so nothing is delivered to a WebView that is no longer
            // ready.
            MainThreadHandler.runOnMainThread(() -> {
                if (!WebViewStateStore.isReady(mWebView)) {
                    return;
                }
                GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean isNeverAskAgain) {
                        if (!WebViewStateStore.isReady(mWebView)) {
                            return;
                        }
                        // Denial reports code -1 with a message. Whether the user chose
                        // never-ask-again makes no difference.
                        executeCallGHCallback(callbackTemp, -1, "定位失败——用户拒绝了定位权限");
                    }

                    @Override
                    public void onGranted() {
                        if (!WebViewStateStore.isReady(mWebView)) {
                            return;
                        }
                        // Created with the inherited mContext on first use and kept in the field
                        // for later calls.
                        if (locationRequest == null) {
                            locationRequest = new LocationHelper(mContext);
                        }
                        locationRequest.setCallback(new LocateCallback() {
                            @Override
                            public void onLocated(final double lati, final double longti) {
                                if (!WebViewStateStore.isReady(mWebView)) {
                                    return;
                                }
                                // Address parts are read from the helper after the fix, when
                                // onLocated fires.
                                final String nation = locationRequest.getNation();
                                final String province = locationRequest.getProvince();
                                final String city = locationRequest.getCity();
                                final String district = locationRequest.getDistrict();
                                final String cityCode = locationRequest.getCityCode();
                                final String street = locationRequest.getStreet();
                                // The address joins province, city and district with no
                                // separators; for example "A" + "B" + "C" gives "ABC".
                                final String address = province + city + district;
                                // All values go to the page as strings. Coordinates pass through
                                // String.valueOf, so 22.5 becomes "22.5", and the city code is
                                // sent under ADC.
                                executeCallGHCallback(callbackTemp, new HashMap<String, String>() {{
                                    put("address", address);
                                    put("ADC", cityCode);
                                    put("nation", nation);
                                    put("province", province);
                                    put("city", city);
                                    put("district", district);
                                    put("street", street);
                                    put("latitude", String.valueOf(lati));
                                    put("longitude", String.valueOf(longti));
                                }});
                            }

                            @Override
                            public void onError(int errorNo, String errorMsg) {
                                if (!WebViewStateStore.isReady(mWebView)) {
                                    return;
                                }
                                // Locating errors report code -1 with the helper's message.
                                executeCallGHCallback(callbackTemp, -1, errorMsg);
                            }
                        });
                        locationRequest.startLocating();
                    }
                });
            });
        }
    }

    /**
     * 登录数据
     */
    @JavascriptInterface
    public String getLoginDatas() {
        if (!isNormalInjection()) {
            return "{}";
        }

        // Auth parameters come from the account that owns the last selected role.
        Account account = WebViewUtil.getLastSelectRoleOwnAccount();
        Map params = null;
        if (account != null) {
            params = CookieUtils.getAuthParams(account.getUin(),  account.getLoginAccountType());
        }

        // No account, or null auth parameters, gives "{}".
        if (params == null) {
            return "{}";
        }

        Gson gson = new Gson();
        return gson.toJson(params);
    }

    /**
     * 获取手机当前网络类型
     *
     * @return 当前网络的类型
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getNetworkType() {
        // Answers without an injection check, using NetworkHelper's name for the current network.
        return NetworkHelper.getNetworkName(getContext());
    }

    @Override
    public long getRoleId() {
        // Overrides the superclass. A real role id is returned only for page types 10009 and 10032
        // with a current role; otherwise -1. shareWebPageEx relies on this.
        if ((mWebViewFragment.pageType == 10009 || mWebViewFragment.pageType == 10032)
                && mWebViewFragment.currentRole != null) {
            return mWebViewFragment.currentRole.f_roleId;
        } else {
            return -1;
        }
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public String getSystemInfo() {
        if (!isNormalInjection()) {
            // The early return is an empty string, not "{}", unlike the other JSON getters.
            return "";
        }

        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("Brand", Build.BRAND);
            // Model is read through MatiDeviceInfo with a caller tag string. If a put fails, the
            // keys already added stay in the returned JSON.
            infoJson.put("Model", MatiDeviceInfo.getModel("com.tencent.gamehelper.webview.LocalInterface.getSystemInfo"));
            infoJson.put("SystemId", Build.VERSION.RELEASE);
        } catch (Exception exception) {
            TLog.printStackTrace(exception);
        }
        return infoJson.toString();
    }

    /**
     * 获取当前设备最小滑动距离
     *
     * @return slop
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public int getTouchSlop() {
        // Scaled touch slop is in pixels for the device's density. 2 is used only if the platform
        // value were negative.
        final int TOUCH_SLOP = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return TOUCH_SLOP >= 0 ? TOUCH_SLOP : 2;
    }

    /**
     * 主动隐藏评论
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void hideComment() {
        // Hides the comment presenter. It disables the comment list only when the controller is in
        // list mode, and each helper may be absent.
        runOnUiThreadIfActivityAlive(() -> {
            if (mWebViewFragment == null || mWebViewFragment.getView() == null) {
                return;
            }
            CommentPresenter commentPresenter = mWebViewFragment.commentManager;
            if (commentPresenter != null) {
                commentPresenter.setCommentVisible(false);
            }
            InformationCommentController controller = mWebViewFragment.commentPageHelper;
            if (controller != null && controller.isListMode()) {
                controller.setListEnabled(false);
            }
        });
    }

    /**
     * 隐藏标题栏的功能按钮和分享按钮
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void hideFunctionButton() {
        // Clears the click listener as well as hiding the button, so a tap cannot run the action
        // that showFunctionButton set earlier.
        runOnUiThreadIfActivityAlive(() -> {
            if (mWebViewFragment == null || mWebViewFragment.getView() == null) {
                return;
            }
            View titleBar = mWebViewFragment.titleBarView;
            if (titleBar == null) {
                return;
            }
            View mFunctionTextView = titleBar.findViewById(IdRes.tv_function);
            View mShareImageView = titleBar.findViewById(IdRes.iv_share);
            if (mFunctionTextView != null) {
                mFunctionTextView.setOnClickListener(null);
                mFunctionTextView.setVisibility(View.GONE);
            }
            if (mShareImageView != null) {
                mShareImageView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示评论
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 0]")
    public void invokeComment(String url, int loadComment) {
        // Only the activity is checked on the calling thread. The injection check runs after the
        // post, on the UI thread.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                // The page URL becomes infoKey and loadComment becomes hot. bindCommentTarget then
                // applies the target to the fragment's comment area.
                CommentTarget target = new CommentTarget();
                target.infoKey = url;
                target.hot = loadComment;
                mWebViewFragment.bindCommentTarget(target);
            }
        });
    }

    /**
     * 评论框
     *
     * @param params json参数：url、loadComment、enableThumb、enableComment、commentLimitTips、
     *               thumbLimitTips、isNew、isOutComment（默认1）
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void invokeCustomizeComment(String params) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isNormalInjection()) {
                        return;
                    }
                    // A null or empty string ends the call quietly. A non-empty string that is not
                    // JSON reaches the catch below.
                    if (TextUtils.isEmpty(params)) {
                        return;
                    }
                    JSONObject object = new JSONObject(params);
                    CommentTarget target = new CommentTarget();
                    target.infoKey = object.optString("url");
                    target.hot = object.optInt("loadComment");
                    // Keys and fields do not match by name: enableThumb goes to commentStyle,
                    // thumbLimitTips to extraInfo and isNew to mode. Missing keys become 0 or "".
                    target.commentStyle = object.optInt("enableThumb");
                    target.commentEnabled = object.optInt("enableComment");
                    target.limitTips = object.optString("commentLimitTips");
                    target.extraInfo = object.optString("thumbLimitTips");
                    target.mode = object.optInt("isNew");
                    // Visibility is true only when isOutComment is 1, which is also its default.
                    // So {} shows the comment area, while {"isOutComment":2} hides it.
                    boolean visible = object.optInt("isOutComment", 1) == 1;
                    target.visible = visible;
                    mWebViewFragment.bindCommentTarget(target);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    TGTToast.showToast("参数异常");
                }
            }
        });
    }

    /**
     * 判断是否有App能处理某个scheme
     *
     * @return 是否安装
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"mqqapi://\"]")
    public String isAppInstallByScheme(String scheme) {
        // Answers with the strings "true" or "false", not a boolean. An empty scheme gives "false"
        // without any query.
        if (TextUtils.isEmpty(scheme)) {
            return "false";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // Asks the package manager for activities that can handle ACTION_VIEW on the parsed URI.
        // Any match counts as installed.
        if (AppContextHolder.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return "false";
        } else {
            return "true";
        }
    }

    @Override
    public boolean isDestroyed_() {
        // Overrides the superclass check and treats a missing fragment the same as a destroyed
        // one.
        return mWebViewFragment == null || mWebViewFragment.isDestroyedOrFinishing();
    }

    /**
     * 跳转应用市场
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void jumpToMarket(boolean showTip) {
        // Returns before any UI work when the fragment is missing or finishing, or injection is
        // not normal.
        if (mWebViewFragment == null || !isNormalInjection() || mWebViewFragment.isDestroyedOrFinishing()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true shows JumpMarketUtil's rating dialog first; false jumps straight to the
                // market.
                if (showTip) {
                    JumpMarketUtil.showRatingDialog(activity, null);
                } else {
                    JumpMarketUtil.jumpToMarket(activity);
                }
            }
        });
    }


    /**
     * 获取到定位授权
     */
    public void onLocationPermissionGot() {
        // Called after reportLocation's permission grant. refreshLocation does nothing unless
        // mPendingCallback is set.
        refreshLocation();
    }

    /**
     * 打开文章详情页
     *
     * @param iInfoId 文章id
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openArticleDetailPage(int iInfoId, int commentSource, String commentDomain) {
        final Activity activity = getActivity();
        // Argument checks come before the injection check, so a missing activity or a non-positive
        // id shows the toast even without normal injection.
        if (activity == null || iInfoId <= 0) {
            TGTToast.showToast(AppContextHolder.getContext(), "参数有误", Toast.LENGTH_SHORT);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("iInfoId", iInfoId);
                    object.put("commentSource", commentSource);
                    object.put("commentDomain", commentDomain);
                    // Uses -1 when the fragment has no game item, and its game id otherwise. The
                    // JSON string and the constant 3 go to startDetailWithSource unchanged.
                    int defaultGameId = mWebViewFragment.getGameItem() == null ? -1 : mWebViewFragment.getGameId();
                    InformationDetailActivity.startDetailWithSource(mContext, defaultGameId, object.toString(), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按参数跳转到对应页面
     */
    @Override
    @JavascriptInterface
    @JsBridgeParams(params = "[\"" +
            "{\"type\":10032,\"param\":" +
            "{\"uri\":\"https://gamehelper.example/fe/cf/rank2/honor?source=1\",\"belongGameId\":10011}}" +
            "\", \"gameHelperCustomCallBack\"]")
    public void openButton(final String param) {
        // Overrides the superclass. The raw JSON string goes to JumpRouter.jumpByUri, and any
        // exception there becomes a parameter error toast.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) {
                        return;
                    }
                    try {
                        // The activity is fetched again on the UI thread, in case it went away
                        // after the post.
                        Activity activity = getActivity();
                        if (activity != null) {
                            JumpRouter.jumpByUri(activity, param);
                        }
                    } catch (Exception e) {
                        TGTToast.showToast("参数错误");
                    }
                }
            });
        }
    }

    /**
     * 打开聊天页面
     *
     * @param chatType 0:个人聊天 1、2:群聊
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openChatPage(long type, long targetId, int chatType) {
        Activity activity = getActivity();
        // type may be 0, but targetId must be positive. Bad values show a toast before any thread
        // hop.
        if (activity == null || type < 0 || targetId <= 0) {
            TGTToast.showToast("参数有误");
            return;
        }

        activity.runOnUiThread(() -> {
            // chatType 0 opens a one-to-one chat by role ids. 1 and 2 open group chats and differ
            // only in the constant passed, 1000 or 1001. Each branch catches and logs its own
            // failure.
            switch (chatType) {
                case 0:
                    try {
                        ChatActivity.openChatByRoleIds(activity, 0, targetId, 0,
                                type, true, null);
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                    break;

                case 1:
                    try {
                        ChatActivity.openGroupChatForRole(activity, type, targetId, 1000);
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                    break;

                case 2:
                    try {
                        ChatActivity.openGroupChatForRole(activity, type, targetId, 1001);
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                    break;

                default:
                    TGTToast.showToast("不支持的聊天类型");
                    break;
            }
        });
    }

    /**
     * 打开本地二级页面
     *
     * @param from 0时竖屏打开
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 1]")
    public void openLocalNewPage(String url, int from) {
        // Role switching is enabled exactly when the page type is 10009 or 10032.
        openLocalNewPageWithSwitch(url, from, mWebViewFragment.pageType == 10009 || mWebViewFragment.pageType == 10032);
    }

    /**
     * 与openLocalNewPage对应，增加参数useCurRole
     *
     * @param useCurRole 是否共用同一个role
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 1,true]")
    public void openLocalNewPageWithSwitch(String url, int from, final boolean useCurRole) {
        // Pages whose originalType is 0, and empty URLs, are ignored before any thread hop.
        if (mWebViewFragment.originalType == 0 || TextUtils.isEmpty(url)) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fragment without a game item cannot open local pages; the post does nothing
                // then.
                if (!isNormalInjection() || mWebViewFragment.getGameItem() == null) {
                    return;
                }
                String scheme;
                // Page type 10003 uses the current URL as the base page; other types use the local
                // file path. The requested url travels separately as localUrl.
                if (mWebViewFragment.pageType == 10003) {
                    scheme = mWebViewFragment.currentUrl;
                } else {
                    scheme = mWebViewFragment.localFilePath;
                }

                PageOpenParams params = new PageOpenParams();
                params.context = activity;
                params.url = scheme;
                // Reads gameItem directly, relying on the getGameItem null check just above.
                params.gameId = mWebViewFragment.gameItem.f_gameId;
                params.originalType = mWebViewFragment.originalType;
                params.belongGameId = mWebViewFragment.belongGameId;
                params.localUrl = url;
                params.isLocalPage = true;
                params.jumpExtra = mWebViewFragment.jumpExtra;
                params.openInNewPage = true;
                params.portrait = from == 0;
                // The role id travels as a string, for example 12345 becomes "12345", or "" when
                // there is no current role.
                params.roleId = mWebViewFragment.currentRole != null ? (mWebViewFragment.currentRole.f_roleId + "") : "";
                params.keepPageRole = true;
                params.showTitleBar = true;

                if (useCurRole) {
                    params.useCurRole = true;
                }
                // roleSwitchType is 1 for page type 10009 and 2 for 10032. For other types it
                // keeps PageOpenParams' default.
                if (mWebViewFragment.pageType == 10009) {
                    params.roleSwitchType = 1;
                } else if (mWebViewFragment.pageType == 10032) {
                    params.roleSwitchType = 2;
                }
                WebViewJumper.jumpToWebView(params);
            }
        });
    }

    /**
     * 打开动态详情
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openMomentDetail(final String json) {
        // Reads gameId and momentId, which default to 0 when missing, and opens the
        // singleMomentActivity route through UiRouter as feedGameId and feedId. Any exception is
        // printed and ignored.
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebViewFragment == null || mWebViewFragment.isDestroyedOrFinishing()) {
                        return;
                    }
                    JSONObject object = new JSONObject(json);
                    int gameId = object.optInt("gameId");
                    long momentId = object.optLong("momentId");

                    Uri uri = new AppRouteBuilder(getContext())
                            .setPath("singleMomentActivity")
                            .build();
                    Bundle bundle = new Bundle();
                    bundle.putInt("feedGameId", gameId);
                    bundle.putLong("feedId", momentId);
                    UiRouter.open(getContext(), uri, bundle);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * 按json参数打开新页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"url\":\"https://gamehelper.example/act/jumpUrl?acturl=https%3A%2F%2Fgame.example%2Fcp%2Fa20220124free%2Fh5.shtml&gameId=10011\",\"backType\":0,\"roleSwitchType\":2,\"subGameId\":\"10011\",\"noTitleBar\":false}\", \"gameHelperCustomCallBack\"]")
    public void openNewPageEx(final String json) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Dead activities, empty JSON and abnormal injection are filtered on the main
                // thread before delegating.
                if (ViewUtils.isActivityDead(getActivity()) || TextUtils.isEmpty(json) || !isNormalInjection()) {
                    return;
                }
                // The whole JSON string goes to WebViewRoleSwitcher together with the fragment's
                // current role, game item and activity.
                WebViewRoleSwitcher.openWebPageWithParams(json, mWebViewFragment.currentRole, mWebViewFragment.getGameItem(), mWebViewFragment.getActivity());
            }
        });
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPage(String url) {
        // Uses from 1, which is not 0, so the new page is not forced to portrait.
        openNewPage(url, 1);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1]")
    public void openNewPage(String url, int from) {
        // useCurRole is true exactly for page types 10009 and 10032.
        openNewPageWithSwitch(url, from, mWebViewFragment.pageType == 10009 || mWebViewFragment.pageType == 10032);
    }

    /**
     * 打开全屏webview页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPageFullscreen(String url) {
        // Uses from 0, so the page opens in portrait. The fourth argument becomes
        // params.fullscreen = true, and the current role is not reused.
        openPageInner(url, 0, false, true);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",false]")
    public void openNewPageWithParam(String url, boolean isHorizontal) {
        // Always passes from as 1, and the page's boolean is forwarded as the third argument.
        openNewPageWithStyleAndParam(url, 1, isHorizontal);
    }

    /**
     * @param useCurRole 作为openNewPageWithSwitchAndParam的keepPageRole传入
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",0,true]")
    public void openNewPageWithStyleAndParam(String url, int from, boolean useCurRole) {
        // The second boolean is recomputed from the page type, 10009 or 10032, rather than taken
        // from the caller.
        openNewPageWithSwitchAndParam(url, from, mWebViewFragment.pageType == 10009 || mWebViewFragment.pageType == 10032, useCurRole);
    }

    /**
     * @param from 0时竖屏打开
     * @param useCurRole 是否共用同一个role
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1,true]")
    public void openNewPageWithSwitch(final String url, final int from, final boolean useCurRole) {
        // An empty URL or a missing activity returns before anything is posted.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                PageOpenParams params = new PageOpenParams();
                params.context = activity;
                params.url = url;
                params.gameId = mWebViewFragment.getGameId();
                params.openInNewPage = true;
                // Portrait only when from is 0. keepPageRole is always true in this method.
                params.portrait = from == 0;
                params.roleId = mWebViewFragment.currentRole != null ? (mWebViewFragment.currentRole.f_roleId + "") : "";
                params.keepPageRole = true;
                params.showTitleBar = true;
                // useCurRole is only ever set to true here. A false argument leaves
                // PageOpenParams' default in place.
                if (useCurRole) {
                    params.useCurRole = true;
                }
                WebViewJumper.jumpToWebView(params);
            }
        });
    }

    /**
     * @param from 0时竖屏打开
     * @param useCurRole 是否共用同一个role
     * @param keepPageRole 是否保持页面角色
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1,true,true]")
    public void openNewPageWithSwitchAndParam(final String url, final int from, final boolean useCurRole, final boolean keepPageRole) {
        // Same as openNewPageWithSwitch, except that keepPageRole comes from the caller instead of
        // being forced true.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                PageOpenParams params = new PageOpenParams();
                params.context = activity;
                params.url = url;
                params.gameId = mWebViewFragment.getGameId();
                params.openInNewPage = true;
                params.portrait = from == 0;
                params.roleId = mWebViewFragment.currentRole != null ? (mWebViewFragment.currentRole.f_roleId + "") : "";
                params.keepPageRole = keepPageRole;
                params.showTitleBar = true;
                if (useCurRole) {
                    params.useCurRole = true;
                }
                WebViewJumper.jumpToWebView(params);
            }
        });
    }

    /**
     * 拉取用户资料并打开资料卡
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openRoleAttrPage(long userId, boolean showDetail) {
        if (!isNormalInjection()) {
            return;
        }
        final Activity activity = getActivity();
        // A missing activity or a non-positive userId shows a toast before any request is made.
        if (activity == null || userId <= 0) {
            TGTToast.showToast("参数有误");
            return;
        }
        // Shown before the request. onNetEnd dismisses it whatever the outcome, on the thread the
        // callback arrives on.
        mWebViewFragment.showProgressDialog("正在加载中");
        BaseNetScene scene = new RoleInfoScene(userId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object reserver) {
                mWebViewFragment.dismissProgressDialog();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success needs errType 0, errCode 0 and a data object, and the
                            // contact is parsed from the nested "data" object. A success with no
                            // parseable contact returns without any toast.
                            if (errType == 0 && errCode == 0 && data != null) {
                                JSONObject object = data.optJSONObject("data");
                                if (object != null) {
                                    Contact contact = Contact.parseContact(object);
                                    if (contact != null) {
                                        UserProfile profile = ProfileFactory.fromContact(contact);
                                        ComAvatarViewGroup.jumpTo(activity, profile);
                                    }
                                }
                                return;
                            }
                            // Failures show errMsg as a toast. Concatenating with "" turns a null
                            // message into the text "null".
                            TGTToast.showToast("" + errMsg);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().doSceneAsync(scene);
    }

    /**
     * 打开好友角色卡
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"39975\"]")
    public void openRoleCardPage(final String userId) {
        final Activity activity = getActivity();
        // An empty userId or missing activity shows the parameter toast. The injection check runs
        // only after the post.
        if (activity == null || TextUtils.isEmpty(userId)) {
            TGTToast.showToast("参数有误");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                // The user id goes as a string extra, and SHOW_FRIENDS_ROLE_CARD marks the card as
                // a friend's.
                Intent intent = new Intent(activity, RoleCardActivity.class);
                intent.putExtra("SHOW_USER_ID", userId);
                intent.putExtra("SHOW_FRIENDS_ROLE_CARD", true);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 打开本应用的系统设置页，或按包名启动应用
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"android.settings.SETTINGS\"]")
    public void openSystemSetting(String action) {
        if (!isNormalInjection()) {
            return;
        }
        try {
            // Only the exact string android.settings.SETTINGS opens this app's details page in
            // system settings. Any other value is treated as a package name to launch. A null
            // action throws inside the try and is only logged.
            if (action.equals("android.settings.SETTINGS")) {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
                return;
            }
            // getLaunchIntentForPackage looks up the launcher intent for the package named by the
            // page, and any failure to start it is logged by the catch.
            startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(action));
        } catch (Exception e) {
            TLog.i(TAG, "openSystemSetting has exception: " + e.getMessage());
        }
    }

    /**
     * 用浏览器打开http/https链接
     */
    @JavascriptInterface
    @JsBridgeParams(params = "http://www.qq.com")
    public void openUrlByBrowser(String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * 显示游戏-角色选择器
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"" +
            "{" +
            "\"userId\":93687," +
            "\"gameId\":10011," +
            "\"callback\":\"gameHelperCustomCallBack\"" +
            "}" +
            "\"]")
    public void showRoleSwitch(final String switchInfo) {
        // A dead activity ends the call. Injection is not checked in this method.
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }

        int defaultGameId = 0;
        // When GameManager.isDNFIP() is true, the account's current sub game id is tried first. A
        // 0 from either path falls back to the fragment's game id.
        if (GameManager.isDNFIP()) {
            defaultGameId = AccountMgr.getInstance().getCurrentSubGameId();
        }
        defaultGameId = defaultGameId == 0 ? mWebViewFragment.getGameId() : defaultGameId;
        long userId = AccountManager.getUserIdAsLong();
        String callback = null;
        int gameId = defaultGameId;
        // JSON fields override gameId, userId and callback. Malformed JSON keeps all defaults, and
        // callback stays null.
        if (!TextUtils.isEmpty(switchInfo)) {
            try {
                JSONObject object = new JSONObject(switchInfo);
                gameId = object.optInt("gameId", defaultGameId);
                userId = object.optLong("userId", AccountManager.getUserIdAsLong());
                callback = object.optString("callback", null);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // Hands the fragment, its current role, the title bar and the chosen ids to
        // WebViewRoleSwitcher.dispatchRoleSwitch, which handles the actual switch.
        WebViewRoleSwitcher.dispatchRoleSwitch(mWebViewFragment, mWebViewFragment.currentRole, mWebViewFragment.titleBarView, userId, gameId, callback);
    }

    /**
     * 底部弹出角色切换
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showBottomRoleSwitch(final String switchInfo) {
        // Abnormal injection or a dead activity ends the call. Otherwise the raw JSON goes to
        // WebViewRoleSwitcher.
        if (!isNormalInjection() || ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        WebViewRoleSwitcher.showBottomRoleSwitch(mWebViewFragment, mWebViewFragment.currentRole, switchInfo);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showGameAndRoleSwitch(final String switchInfo) {
        if (ViewUtils.isActivityDead(getActivity())) {
            return;
        }
        // The raw JSON goes to WebViewRoleSwitcher along with the fragment and its current role.
        WebViewRoleSwitcher.switchRoleFromFragment(mWebViewFragment, mWebViewFragment.currentRole,  switchInfo);
    }

    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    @Deprecated
    public void openSmobaBattleDetail(final String url, final int type, final int gameId, final int areaId, final int serverId, final String callback) {}

    /**
     * 显示标题栏的功能按钮
     *
     * @param text 按钮文字
     * @param url  点击后执行的javascript或打开的链接
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showFunctionButton(final String text, final String url) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only local pages get the function button. Calls from other pages are ignored
                    // on the UI thread.
                    if (!mWebViewFragment.isLocalPage()) {
                        return;
                    }
                    View titleBar = mWebViewFragment.titleBarView;
                    // Looks up tv_function inside the title bar and uses it directly, without the
                    // null checks that hideFunctionButton makes.
                    TextView mFunctionTextView = (TextView) titleBar.findViewById(IdRes.tv_function);
                    mFunctionTextView.setVisibility(View.VISIBLE);
                    mFunctionTextView.setText(text);
                    mFunctionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a non-zero eventId, each click reports eventId + 4 for the
                            // module; for example eventId 100 reports 104.
                            if (mWebViewFragment.eventId != 0) {
                                StatsReporter.reportEventAsync(mWebViewFragment.eventId + 4, mWebViewFragment.modId);
                            }
                            // A javascript: URL refreshes cookies and then runs in this WebView.
                            // Any other value, including null, goes into a new portrait page that
                            // does not reuse the current role.
                            if (url != null && url.startsWith("javascript:")) {
                                mWebViewFragment.refreshCookies();
                                mWebView.loadUrl(url);
                            } else {
                                PageOpenParams params = new PageOpenParams();
                                params.context = getContext();
                                params.url = url;
                                params.gameId = mWebViewFragment.getGameId();
                                params.openInNewPage = true;
                                params.portrait = true;
                                params.roleId = mWebViewFragment.currentRole != null ? (mWebViewFragment.currentRole.f_roleId + "") : "";
                                params.keepPageRole = true;
                                params.showTitleBar = true;
                                params.useCurRole = false;
                                WebViewJumper.jumpToWebView(params);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示输入键盘
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void showKeyboard() {
        runOnUiThreadIfActivityAlive(() -> {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // already up can hide it.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    /**
     * 弹出所有jsbridge方法供选择（仅开发或测试版本）
     */
    @JavascriptInterface
    public void showMethodList() {
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        // Does nothing when the activity is missing, finishing or destroyed.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (AppConfig.DEBUG) {
                // getDeclaredMethods lists only methods declared in this class, so bridge methods
                // from the superclass do not appear here, unlike getAllGameHelperMethods.
                Method[] methods = LocalInterface.class.getDeclaredMethods();
                final List<Method> methodsList = new ArrayList<Method>();
                for (Method method : methods) {
                    if (!"showMethodList".equals(method.getName())
                            && method.getAnnotation(JavascriptInterface.class) != null
                            && method.getAnnotation(java.lang.Deprecated.class) == null) {
                        methodsList.add(method);
                    }
                }
                Collections.sort(methodsList, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        Method method1 = (Method) o1;
                        Method method2 = (Method) o2;
                        return compareMethods(method1, method2);
                    }

                    public int compareMethods(Method methodFirst, Method methodLast) {
                        return methodFirst.getName().compareTo(methodLast.getName());
                    }
                });

                // strResults holds the sorted names at the same indices as methodsList, so a
                // dialog position maps to both.
                int length = methodsList.size();
                final CharSequence[] strResults = new CharSequence[length];

                for (int i = 0; i < methodsList.size(); i++) {
                    strResults[i] = methodsList.get(i).getName();
                }

                final Activity finalActivity = activity;
                // The picker dialog is posted to the UI thread. Choosing an item sends {"name":
                // ..., "params": ...} to the fixed callback string through executeCallback.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(finalActivity).setItems(strResults, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    // which is the chosen item's position in the sorted list, and
                                    // the sample params come from that method's JsBridgeParams or
                                    // are "".
                                    Method method = methodsList.get(which);
                                    JsBridgeParams params = method.getAnnotation(JsBridgeParams.class);
                                    String param = "";
                                    if (params != null && !TextUtils.isEmpty(params.params())) {
                                        param = params.params();
                                    }
                                    String name = strResults[which].toString();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("name", name);
                                    jsonObject.put("params", param);
                                    executeCallback("game_js_api_selectMethod&&game_js_api_selectMethod", jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
                    }
                });
            } else {
                TGTToast.showToast(activity, "该功能仅限开发或测试版本使用");
            }
        }
    }

    /**
     * @param showSliderMenu 是否显示角色切换入口（1：显示 其他：不显示）
     * @param slideOutEnable 是否自动滑出（1：是 其他：否）
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[1, 1]")
    public void showSliderMenu(final int showSliderMenu, final int slideOutEnable) {
        // Logs both arguments first, so every call is traced even when it is ignored later.
        TLog.d(TAG, "js call, showSliderMenu, showEntry=" + showSliderMenu + " autoSlideOut=" + slideOutEnable);
        Activity activity = getActivity();
        if (ViewUtils.isActivityDead(activity)) {
            return;
        }
        // Only a BaseActivity host gets the slider. Any other host ignores the call.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the value 1 turns things on; 0, 2 or any other number turns them off.
                // slideOutEnable follows the same rule.
                mWebViewFragment.sliderEnabled = showSliderMenu == 1 ? true : false;
                mWebViewFragment.showSliderButton(showSliderMenu == 1 ? true : false, slideOutEnable == 1);
            }
        });
    }

    /**
     * 缩放并显示图片
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://cdn.gamehelper.example/bbcdn/cfm/serial/10601001.png\"]")
    public void showZoomImage(String url) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The injection check runs after the post, so the call needs only a host activity
                // to get this far.
                if (!isNormalInjection()) {
                    return;
                }
                Intent intent = new Intent(activity, ScaleImageActivity.class);
                // The URL goes to ScaleImageActivity unchanged. startActivity is the inherited
                // helper.
                intent.putExtra(ScaleImageActivity.EXTRA_IMAGE_URL, url);
                startActivity(intent);
            }
        });
    }

    /**
     * 预览大图
     *
     * @param index 显示哪一张图
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showZoomImages(int index, String jsonImgs) {
        if (!isNormalInjection()) {
            return;
        }
        // index must be non-negative. Its upper bound against the array length is not checked in
        // this method.
        if (index < 0 || TextUtils.isEmpty(jsonImgs)) {
            TGTToast.showToast("参数错误");
            return;
        }

        try {
            ArrayList<ImgUri> imgUris = new ArrayList<ImgUri>();
            // Parsed on the calling thread, so invalid JSON is logged by the catch before any
            // progress appears.
            final JSONArray jsonArray = new JSONArray(jsonImgs);
            showProgressIfPossible();
            // URL conversion runs on a pool thread and fills imgUris. The UI thread reads the list
            // only after that work finishes, inside the posted runnable.
            ThreadPool.execute(() -> {
                parseAndHandleImages(jsonArray, imgUris);
                // If the activity died meanwhile, the progress is not hidden and nothing is
                // launched.
                runOnUiThreadIfActivityAlive(() -> {
                    hideProgressIfPossible();
                    HeadPagerActivity.launchImageList(getActivity(), index, false, imgUris);
                });
            });
        } catch (Exception e) {
            TLog.e(TAG, "showZoomImages error", e);
        }
    }

    /**
     * 添加到游戏库结果回调
     *
     * @param status 1表示添加成功
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[1]")
    public void steamBandSuccess(int status) {
        // Any status other than 1 still closes the page, just without posting the ON_STG_STEAM_ADD
        // event.
        if (1 == status) {
            //通知steamid添加成功
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_STEAM_ADD, null);
        }
        closeActivity();
    }

    /**
     * 切换当前角色
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[123456]")
    public void switchRole(long roleId) {
        // The host must be a BaseActivity, because the cast comes before the null check.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                // Looks for a role in this order: by id, then the fragment's current role on page
                // type 10009 only, then getCurrentRole5(). If none is found, the account's current
                // role stays as it was.
                Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                if (role == null) {
                    if (mWebViewFragment.pageType == 10009) {
                        role = mWebViewFragment.currentRole;
                    }
                    if (role == null) {
                        role = mWebViewFragment.getCurrentRole5();
                    }
                }
                if (role != null) {
                    AccountMgr.getInstance().setCurrentRole(role);
                }
                // The slider button is shown either way, whether or not a role was set.
                activity.showOpenSliderBtn(true, true);
            }
        });

    }

    /**
     * 设置标题栏显隐
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"false\"]")
    public void setTitleVisibility(final String hideTitle) {
        runOnUiThreadIfActivityAlive(() -> {
            // Only BaseActivity hosts are affected, and only while the fragment view and title bar
            // exist.
            if (getActivity() instanceof BaseActivity) {
                if (mWebViewFragment == null || mWebViewFragment.getView() == null) {
                    return;
                }
                View titleBar = mWebViewFragment.titleBarView;
                if (titleBar == null) {
                    return;
                }
                // Only "true" and "false", in any case, change anything; for example "TRUE" hides
                // the title bar and "1" is ignored.
                if ("true".equalsIgnoreCase(hideTitle)) {
                    mWebViewFragment.setTitleBarShown(false);
                } else if ("false".equalsIgnoreCase(hideTitle)) {
                    mWebViewFragment.setTitleBarShown(true);
                }
            }
        });
    }

    /**
     * 设置页面标题
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"哈哈哈哈我是标题\"]")
    public void setPageTitle(String title) {
        // An empty title is ignored before any thread hop. Injection is not checked.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        runOnUiThreadIfActivityAlive(() -> {
            if (mWebViewFragment == null || mWebViewFragment.getView() == null) {
                return;
            }
            mWebViewFragment.setTitle(title);
        });
    }

    /**
     * 改变屏幕方向，1为竖屏，其他为横屏
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[2]")
    public void setScreenOrientation(final int orientation) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Any value other than 1, 0 included, sets landscape.
                if (orientation == 1) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * 改变状态栏的颜色
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[16777215,false]")
    public void setStatusBarColor(int color, boolean darkMode) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebViewFragment == null || mWebViewFragment.isDestroyedOrFinishing()) {
                        return;
                    }
                    // setBackgroundColor reads the int as ARGB, so the sample 16777215, which is
                    // 0x00FFFFFF, has a zero alpha byte.
                    View view = mWebViewFragment.getView().findViewById(IdRes.status_bar_view);
                    if (view != null) {
                        view.setBackgroundColor(color);
                    }
                    // darkMode is inverted before StatusBarUtil.setStatusBarModeAdjusted, and the
                    // fragment view's context is cast to Activity for it.
                    StatusBarUtil.setStatusBarModeAdjusted((Activity) mWebViewFragment.getView().getContext(), !darkMode);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * 全屏分享单张图片，imgUrl优先，否则使用base64编码的imgEncode
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"imgEncode\":\"\",\"imgUrl\":\"http://imgurl/a.png\",\"shareTypes\":\"11,8,5,1,2,3,4,10\", \"reportParam\",{\"tab\",1}}]")
    public void shareImage(String options) {
        final JSONObject object = parseParam(options);
        // imgUrl holds the imgEncode base64 text, while url holds the imgUrl link. When both are
        // empty, only a warning is logged.
        String imgUrl = object.optString("imgEncode");
        String url = object.optString("imgUrl");
        if (imgUrl.isEmpty() && url.isEmpty()) {
            TLog.w(TAG, "shareImage img is null");
            return;
        }
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // A link wins when both fields are present. It is wrapped in a one-item list and
            // loaded through fullScreenShareImageUrl.
            if (!url.isEmpty()) { //链接
                final ArrayList<String> imgs = new ArrayList<String>();
                imgs.add(url);
                fullScreenShareImageUrl(object, imgs);
            } else { //字节码
                // Decoded with Base64.DEFAULT. Invalid base64 throws IllegalArgumentException,
                // which the catch logs.
                final byte[] bytes = Base64.decode(imgUrl, Base64.DEFAULT);
                fullScreenShareImageBase64(object, bytes);
            }
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
        }
    }

    /**
     * 全屏分享多张图片链接
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"imgsEncode\":\"\",\"imgsUrl\":[\"http://imgurl/a.png\",\"http://imgurl/b.png\",\"http://imgurl/c.png\"],\"topic\":\"欧气\",\"shareTypes\":\"11,8,5,1,2,3,4,10\", \"reportParam\",{\"tab\",1}}]")
    public void shareMultiImages(String options) {
        final JSONObject object = parseParam(options);
        JSONArray jsonsBase64 = object.optJSONArray("imgsEncode");
        JSONArray jsonsUrl = object.optJSONArray("imgsUrl");
        // The early exit happens only when both arrays are missing.
        if (jsonsBase64 == null && jsonsUrl == null) {
            TLog.w(TAG, "shareImage img is null");
            return;
        }

        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only imgsUrl is shared. A request with just imgsEncode passes the check above but stops
        // here.
        if (jsonsUrl == null) return;

        try {
            if (jsonsUrl.length() > 0) { //链接
                final ArrayList<String> imgs = new ArrayList<String>();
                // Empty entries are skipped. If every entry is empty, an empty list still goes to
                // fullScreenShareImageUrl.
                for (int i = 0; i < jsonsUrl.length(); i++) {
                    String img = jsonsUrl.optString(i);
                    if (!TextUtils.isEmpty(img)) {
                        imgs.add(img);
                    }
                }
                fullScreenShareImageUrl(object, imgs);
            }
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
        }
    }

    /**
     * 分享网页
     *
     * @param jsonInfo json参数：title、summary、icon、url、types、function、gameId、showDIY，
     *                 可选activityInfo、topic、noCircle、circleId、circleName、callback
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[" +
            "\"" +
            "{" +
            "\"icon\":\"https://img.gamehelper.example/bbcdn/act/cfm/a20180817/share1-1.jpg\"," +
            "\"title\":\"biaoti\"," +
            "\"circleId\":\"\"," +
            "\"circleName\":\"666888\"," +
            "\"isForceShowCircle\":\"false\"," +
            "\"summary\":\"jianjie\"," +
            "\"url\":\"https://gamehelper.example/act/cfm/a20180817/index.htm\"," +
            "\"types\":\"1,2,3,4,5,8,12\"," +
            "\"activityInfo\":{" +
            "\"actId\":\"1\"," +
            "\"thirdPartActId\":\"540298\"," +
            "\"awardsDes\":\"奖励描述\"," +
            "\"minMembersNum\":\"10\"," +
            "\"userType\":\"0\"," +
            "\"name\":\"\\u5929\\u738b\\u76d6\\u5730\\u864e\\u6d3b\\u52a8\"," +
            "\"summary\":\"scar\"," +
            "\"rateOfProgress\":\"当前进度5/10\"," +
            "\"requireDes\":\"\\u5fc5\\u987b\\u90fd\\u662f\\u9ad8\\u5bcc\\u5e05\\u548c\\u767d\\u5bcc\\u7f8e\"," +
            "\"gameId\":\"10011\"," +
            "\"cover_url\":\"https://yoyo.example/icon/2023040715135830.jpg\"," +
            "\"start_time\":\"2023-04-01 00:00:00\"," +
            "\"end_time\":\"2023-04-01 00:00:00\"," +
            "\"url\":\"https:\\/\\/game.example\\/cp\\/a20230307aprilfirst\\/pc\\/index.html\"," +
            "\"members\":[" +
            "{\"nickname\":\"player_a\",\"avatar\":\"http:\\/\\/avatar.example\\/yoyo_avatar\\/0\\/avatar_a\\/76?vid=%2Fvid%2F0%2F1%2F4.png\",\"userId\":\"38470\"}," +
            "{\"nickname\":\"player_b\",\"avatar\":\"http:\\/\\/avatar.example\\/qqapp\\/APP_ID\\/OPEN_ID\\/100\",\"userId\":\"41684\"}," +
            "{\"nickname\":\"player_c\",\"avatar\":\"http:\\/\\/avatar.example\\/yoyo_avatar\\/0\\/avatar_c\\/76?vid=%2Fvid%2F0%2F1%2F7.png\",\"userId\":43127}" +
            "]" +
            "}" +
            "}" +
            "\"" +
            "]")
    public void shareWebPageEx(String jsonInfo) {
        // Returns before parsing when the fragment is missing or finishing, or when injection is
        // not normal.
        if (mWebViewFragment == null || !isNormalInjection() || mWebViewFragment.isDestroyedOrFinishing()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);
            Bundle postParams = new Bundle();

            // The presence of activityInfo also forces the circle option through
            // IS_FORCE_SHOW_CIRCLE. A value that is not an object is stored as "".
            if (jsonObject.has("activityInfo")) {
                JSONObject objActivityInfo = jsonObject.optJSONObject("activityInfo");
                postParams.putString("activityInfo", objActivityInfo == null ? "" : objActivityInfo.toString());
                postParams.putBoolean("IS_FORCE_SHOW_CIRCLE", true);
            }

            if (jsonObject.has("topic")) {
                postParams.putString("topic", jsonObject.optString("topic"));
            }

            //圈子是否可以分享
            if (jsonObject.has("noCircle")) {
                postParams.putInt("noCircle", jsonObject.optInt("noCircle"));
            }

            // optLong turns a non-numeric circleId such as "" into 0, stored under circle_id.
            if (jsonObject.has("circleId")) {
                long circleId = jsonObject.optLong("circleId");
                postParams.putLong("circle_id", circleId);
            }

            if (jsonObject.has("circleName")) {
                String circleName = jsonObject.optString("circleName");
                postParams.putString("circle_name", circleName);
            }

            // -1 unless the page type is 10009 or 10032 and a role is set, following getRoleId.
            long roleId = getRoleId();
            String title = jsonObject.optString("title");
            String summary = jsonObject.optString("summary");
            String icon = jsonObject.optString("icon");
            String url = jsonObject.optString("url");
            String types = jsonObject.optString("types");
            int function = jsonObject.optInt("function");
            int gameId = jsonObject.optInt("gameId");
            ShareTask webShareUiLister = null;
            // Only when the page gives a callback is the inherited mWebShareUiLister passed on,
            // with its callback set to report a string to that page function. Otherwise null is
            // passed.
            if (jsonObject.has("callback")) {
                webShareUiLister = mWebShareUiLister;
                webShareUiLister.setCallback(JsExecHelper.stringCallback(mWebView, jsonObject.optString("callback"))::accept);
            }
            int showDIY = jsonObject.optInt("showDIY");
            // types is passed as the raw comma-separated string. Channel parsing happens in
            // WebViewUtil.shareWithOptions.
            WebViewUtil.shareWithOptions(mWebViewFragment.getActivity(),
                    roleId, title, summary, icon, url, types,
                    function, showDIY, gameId, postParams, webShareUiLister);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载图片后弹出图片分享框
     *
     * @param url         图片的url
     * @param shareType   逗号分隔的分享渠道，为空时使用默认渠道
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://cdn.gamehelper.example/bbcdn/cfhd/serial/334275729BL.png\", \"1,3,3,4,5\"]")
    public void shareWebPageImage(String url, String shareType) {
        if (!isNormalInjection()) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        // ImageLoader2 hands back the downloaded file as the options object in onImageLoaded,
        // where it is cast to File.
        ImageLoader2.load(url, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {

            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageLoaded(String url, Object options) {
                showShareDialog(url, (File) options);
            }

            @Override
            public void onImageFailed(String url, Exception e) {
                TGTToast.showToast("生成图片失败~！");
            }

            // Skips the dialog if the activity is finishing by the time the image arrives.
            public void showShareDialog(String url, final File file) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ShareDialog shareDialog = new ShareDialog(activity, -1);
                int[] shareTypes;
                // Empty shareType uses 8, 5, 1, 2, 3, 4, 10. Otherwise the string is split as in
                // captureAndShareScreenImage, but a NumberFormatException from a non-numeric entry
                // is not caught here.
                if (TextUtils.isEmpty(shareType)) {
                    shareTypes = new int[]{8, 5, 1, 2, 3, 4, 10};
                } else {
                    String[] temp = shareType.replaceAll(" ", "").split(",");
                    shareTypes = new int[temp.length];
                    for (int i = 0; i < temp.length; i++) {
                        shareTypes[i] = Integer.parseInt(temp[i]);
                    }
                }
                // The file's absolute path is shared, with no report parameters.
                shareDialog.setImageShareParams(shareTypes, file.getAbsolutePath(), null);
                shareDialog.show();
            }
        });
    }

    /**
     * 选择本地图片上传
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void uploadLocalPicture() {
        final Activity activity = getActivity();
        if (activity == null) {
            // -3 is sent when there is no activity, and -2 when the picker dialog is cancelled.
            mWebViewFragment.sendUploadCallback("", -3);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                mWebViewFragment.pictureDialog = new SelectPictureDialog(activity);
                // Request code 4 is stored on the fragment and given to the dialog, so the
                // fragment receives the picked image result.
                mWebViewFragment.chooserRequestCode = 4;
                mWebViewFragment.pictureDialog.setHandleActivityResultFragment(true, mWebViewFragment, 4);
                mWebViewFragment.pictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mWebViewFragment.sendUploadCallback("", -2);
                    }
                });
                mWebViewFragment.pictureDialog.show();
            }
        });
    }

    /**
     * 按key保存一个值
     */
    @JavascriptInterface
    public void writeCookie(String param) {
        if (!isNormalInjection()) {
            return;
        }
        // Null parsing logs a warning and stores nothing.
        JSONObject object = parseParam(param);
        if (object == null) {
            TLog.w(TAG, "writeCookie param invalidate");
            return;
        }
        String keyName = object.optString("key");
        String content = object.optString("value");
        if (keyName != null) {
            // Written synchronously to the default MmkvPrefs under the page-chosen key. readCookie
            // reads from the same store.
            MmkvPrefs.getDefault().putStringSync(keyName, content);
        }
    }

    /**
     * 按key读取保存的值，结果通过回调返回
     */
    @JavascriptInterface
    public void readCookie(String param) {
        if (!isNormalInjection()) {
            return;
        }
        JSONObject object = parseParam(param);
        if (object == null) {
            TLog.w(TAG, "readCookie param invalidate");
            return;
        }
        String key = object.optString("key");
        String callback = object.optString("callback");
        // Read through getString4 under the page's key. The value goes to the page as {value}
        // through executeCallGHCallback.
        String value = MmkvPrefs.getDefault().getString4(key);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", value);
        } catch (Exception exception) {
        }
        Map<String, String> dataMap = new HashMap<String, String>() {{
            put("value", value);
        }};
        executeCallGHCallback(callback, dataMap);
    }

    /**
     * 微信账号角色刷新票据后按需重新加载页面
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"https://docs.qq.com/desktop/\"]")
    public void refreshTicket(String url) {
        ThreadPool.runOnUiThread(() -> {
            // Runs on the UI thread. Abnormal injection or a missing game item ends the call
            // there.
            if (!isNormalInjection() || mWebViewFragment.getGameItem() == null) {
                return;
            }
            Role role = mWebViewFragment.getCurrentRole5();
            // Without a current role, the role-binding prompt opens for this game instead.
            if (role == null) {
                RoleBindAlertActivity.launch(AppContextHolder.getContext(), mWebViewFragment.getGameId());
                return;
            }
            // Only roles with f_accountType 2 whose account is known locally trigger a token
            // refresh. Other roles get no response.
            if (role.f_accountType == 2 && AccountManager.findAccountByUin(role.f_uin) != null) {
                RefreshWxTokenTimerTask.refreshWxToken((success, code) -> {
                    if ((Boolean) success) {
                        // On success with originalType 0, cookies are refreshed for the given URL,
                        // or for the WebView's URL when it is empty or the literal "null". The
                        // page reloads with role params only when needAddParam is set. Other types
                        // just reload the current URL.
                        if (mWebViewFragment.originalType == 0) {
                            String pageUrl = url;
                            if (TextUtils.isEmpty(pageUrl) || "null".equalsIgnoreCase(pageUrl)) {
                                pageUrl = mWebView.getUrl();
                            }
                            CookieUtils.refreshCookies(pageUrl, role.f_uin, role.f_accountType);
                            if (mWebViewFragment.needAddParam) {
                                mWebView.loadUrl(mWebViewFragment.appendRoleParams(pageUrl, mWebViewFragment.currentRole));
                            }
                        } else {
                            mWebView.loadUrl(mWebView.getUrl());
                        }
                    }
                    // The callback's return value is always null, and refresh failures leave the
                    // page untouched.
                    return null;
                });
            }
        });
    }

    /**
     * 重新登录
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void relogin() {
        if (!isNormalInjection()) {
            return;
        }
        // Logs the WebView's current URL, or "" without a WebView, before notifying
        // LoginStateManager.
        TLog.i(TAG, "relogin currentUrl = " + (mWebView != null ? mWebView.getUrl() : ""));
        LoginStateManager.notifyLoginState30003WithInterface(AppContextHolder.getContext(), false, "");
    }

    /**
     * 申请定位权限后上报位置，结果通过回调返回
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"gameHelperCustomCallBack\"]")
    public void reportLocation(String callback) {
        // The callback name is kept only after the activity check passes.
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        // Stored before the permission request, so onLocationPermissionGot can find it once the
        // grant arrives.
        this.mPendingCallback = callback;
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Denial does nothing, so the page gets no reply and the callback stays pending.
                GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onDeny(boolean isNeverAskAgain) {}

                    @Override
                    public void onGranted() {
                        onLocationPermissionGot();
                    }
                });
            }
        });
    }

    /**
     * 把操作结果转成事件发出
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void reportOperateResult(String result) {
        if (!isNormalInjection() || getActivity() == null) {
            return;
        }
        // The same string is posted as two event types, so listeners of either type receive it.
        EventCenter.getInstance().postObjectByType(new CircleAnswerWebCallBack(result));
        EventCenter.getInstance().postObjectByType(new StringHolder(result));
    }

    /**
     * Not annotated for JavaScript, so page script cannot call it. The six values go out with the
     * current game id and user id, and nothing is sent when there is no current game.
     */
    public void setHideBattleInfo(int hasAssistOpenId, int assistRoleId, int hasHeroId, int heroId, int hideDamage, int mvpClick) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            BaseNetScene scene = new SetMobaAssistsScene(gameItem.f_gameId, AccountManager.getUserId(),
                    hasAssistOpenId, assistRoleId, hasHeroId, heroId, hideDamage, mvpClick);
            SceneCenter.getInstance().doSceneAsync(scene);
        }
    }

    /**
     * 设置标题栏显隐
     * */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"{\"navVisible\":false,\"statTransparent\":true}\"]")
    public void setNavVisibility(final String navVisibility) {
        try {
            if (TextUtils.isEmpty(navVisibility)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(navVisibility);
            // navVisible defaults to false, so JSON without it hides the title bar.
            // statTransparent from the sample is not read.
            final boolean isNavVisible = jsonObject.optBoolean("navVisible", false);

            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebViewFragment == null) {
                        return;
                    }

                    Activity activity = getActivity();
                    View fragmentView = mWebViewFragment.getView();
                    // Nothing changes when the activity or fragment view is gone or the activity
                    // is finishing.
                    if (activity == null || fragmentView == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    View layoutTitleBar = mWebViewFragment.titleBarView;
                    if (layoutTitleBar != null) {
                        layoutTitleBar.setVisibility(isNavVisible ? View.VISIBLE : View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开圈子选择页，选中结果通过回调返回
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"gameHelperCustomCallBack\"]")
    public void selectCircle(final String callback) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                // A fresh request code ties this startActivityForResult to the result callback
                // registered right after it.
                final int requestCode = generateRequestCode();
                Intent intent = new Intent(getContext(), RecCircleListActivity.class);
                intent.putExtra("rec_circle_source", 3);
                mWebViewFragment.startActivityForResult(intent, requestCode);
                registerActivityResultCallBack(requestCode, new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {
                        // A cancel or missing data sends nothing. Missing extras default to -1 for
                        // the circle id and the game id.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            long id = data.getLongExtra("CIRCLE_ID", -1);
                            String name = data.getStringExtra("CIRCLE_NAME");
                            int gameId = data.getIntExtra("game_id", -1);
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("circleId", id);
                                jsonObject.put("circleName", name);
                                jsonObject.put("gameId", gameId);
                            } catch (JSONException e) {
                                Log.d("selectCircle", "异常:" + e.getMessage());
                                e.printStackTrace();
                            }
                            String result = jsonObject.toString();
                            executeCallback(callback, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置闹钟提醒
     *
     * @param startTimeSecond 开始时间（秒）
     * @param endTimeSecond 结束时间（秒）
     * @param previousMins 提前时间
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public long setAlarmClock(long startTimeSecond, long endTimeSecond, int previousMins, String title, String description, final String callback) {
        if (!isNormalInjection()) {
            // Without normal injection no reminder is scheduled and -1 is returned.
            return -1;
        }
        // The start is moved earlier by previousMins minutes and converted to milliseconds; for
        // example start 1000 with 5 minutes gives (1000 - 300) * 1000 = 700000. 60L makes the
        // product long before multiplying.
        return AlarmReminderUtils.scheduleUrlReminder(getContext(), 0, (startTimeSecond - previousMins * 60L) * 1000, endTimeSecond * 1000, 0, title, description, callback, true);
    }

    /**
     * 查询指定时间段内的日历事件
     * @param arg {"callback": "", "startTime": 秒级时间戳, "endTime": 秒级时间戳}
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"startTime\":1615892400,\"endTime\":1646637140,\"callback\":\"gameHelperCustomCallBack\"}]")
    public void queryCalendarEvent(final String arg) {
        final JSONObject jsonObj = parseParam(arg);
        final String callback = jsonObj.optString("callback");
        MainThreadHandler.runOnMainThread(() -> {
            // Only READ_CALENDAR is checked. Without it the page gets -1 and no permission request
            // is made.
            boolean checkAVV = PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CALENDAR);
            if (!checkAVV) {
                executeCallGHCallback(callback, -1, "no has read calendar permission");
                return;
            }
            // Seconds become milliseconds; for example 1615892400 becomes 1615892400000.
            long startTimeMill = jsonObj.optLong("startTime") * 1000;
            long endTimeMill = jsonObj.optLong("endTime") * 1000;
            CalendarReminderHelper.queryEvents(getContext(), startTimeMill, endTimeMill, new CalendarReminderHelper.CalendarCallback() {
                @Override
                public void onError(String errorMsg) {
                    Log.e("CalendarEvent", "errorMsg:" + errorMsg);
                    executeCallGHCallback(callback, -1, errorMsg);
                }

                @Override
                public void onSuccess(JSONArray eventArray) {
                    Log.d("CalendarEvent", "result:" + eventArray);
                    // Success sends code 0, the message success, and the events array.
                    executeCallGHCallback(callback, 0, "success", eventArray);
                }
            });
        });
    }

    /**
     * 添加或删除日历事件，需要日历读写权限
     *
     * @param arg  {calendarList:[{actionType: 0添加 其他删除, title, description, startTime, endTime, previousMIN}], callback}
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"calendarList\":[{\"actionType\":0,\"title\":\"cf标题xx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10},{\"actionType\":0,\"title\":\"cf标题xxx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10}],\"callback\":\"gameHelperCustomCallBack\"}]")
    public void addOrRemoveCalendarEvent(final String arg) {
        final JSONObject jsonObj = parseParam(arg);
        final String callback = jsonObj.optString("callback");
        MainThreadHandler.runOnMainThread(() -> {
            // Needs both read and write permission. If either is missing, the permission is
            // requested and the work resumes in onGranted.
            boolean checkAVV = PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
            if (!checkAVV) {
                GameHelperPermissionHelper.requestCalendarPermission(getActivity(),
                        new GameHelperPermissionHelper.PermissionCallback() {
                            @Override
                            public void onDeny(boolean isNeverAskAgain) {
                                executeCallGHCallback(callback, -1, "set fail,user refused permission");
                            }

                            @Override
                            public void onGranted() {
                                addNormalCalendarEvent(jsonObj, callback);
                            }
                        }
                );
                return;
            }
            addNormalCalendarEvent(jsonObj, callback);
        });
    }

    private void addNormalCalendarEvent(JSONObject jsonObject, String callback) {
        // A null object answers code 0, while an empty or missing list answers -1, both with the
        // same message.
        if (jsonObject == null) {
            executeCallGHCallback(callback, 0, "fail no data set");
            return;
        }
        JSONArray callbackList = jsonObject.optJSONArray("calendarList");
        if (callbackList == null || callbackList.length() == 0) {
            executeCallGHCallback(callback, -1, "fail no data set");
            return;
        }
        JSONArray result = new JSONArray();
        // actionType 0 adds an event with a reminder preMin minutes ahead. Any other value deletes
        // the event matching the title, description and times.
        for (int i = 0; i < callbackList.length(); i++) {
            JSONObject jo = callbackList.optJSONObject(i);
            int actionType = jo.optInt("actionType");
            String title = jo.optString("title");
            String description = jo.optString("description");
            // Seconds become milliseconds; previousMIN stays in minutes.
            long startTime = jo.optLong("startTime") * 1000;
            long endTime = jo.optLong("endTime") * 1000;
            long preMin = jo.optLong("previousMIN");
            if (actionType == 0) {
                int finalI = i;
                CalendarReminderHelper.addEventWithReminder(getContext(), title, description, startTime, endTime, preMin, new CalendarReminderHelper.CalendarCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Log.e("CalendarEvent", "add fail:" + errorMsg + " index:" + finalI);
                        // Each callback appends 1 for failure or 0 for success, in the order the
                        // callbacks run.
                        result.put(1);
                    }

                    @Override
                    public void onSuccess(JSONArray eventArray) {
                        Log.d("CalendarEvent", "add success  index:" + finalI);
                        result.put(0);
                    }
                });
            } else {
                int finalI1 = i;
                CalendarReminderHelper.deleteEvent(getContext(), title, description, startTime, endTime, new CalendarReminderHelper.CalendarCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Log.e("CalendarEvent", "delete fail:" + errorMsg + " index:" + finalI1);
                        result.put(1);
                    }

                    @Override
                    public void onSuccess(JSONArray eventArray) {
                        Log.d("CalendarEvent", "delete success  index:" + finalI1);
                        result.put(0);
                    }
                });
            }
        }
        // result is serialized at this point and sent as the message string with code 0.
        executeCallGHCallback(callback, 0, result.toString());
    }

    /**
     * 请求父控件不拦截触摸事件
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void requestDisallowInterceptTouchEvent(final boolean status) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread. true keeps parent views from intercepting touches on
                // the WebView.
                mWebView.requestDisallowInterceptTouchEvent(status);
            }
        });

    }

    /**
     * 同requestDisallowInterceptTouchEvent，页面销毁后不再处理
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[true]")
    public void requestTouchEvent(final boolean status) {
        TLog.d(TAG, "requestDisallowInterceptTouchEvent=" + status + "  " + Thread.currentThread().getName());
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike requestDisallowInterceptTouchEvent, this skips when the fragment is
                    // gone and catches any exception.
                    if (mWebViewFragment == null || mWebViewFragment.isDestroyedOrFinishing()) {
                        return;
                    }
                    mWebView.requestDisallowInterceptTouchEvent(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 截取webview并交给页面处理
     */
    @JavascriptInterface
    @JsBridgeParams(params = "")
    public void screenCapture() {
        if (!isNormalInjection()) {
            return;
        }
        if (getActivity() == null) {
            // -3 matches uploadLocalPicture's no-activity result.
            mWebViewFragment.sendUploadCallback("", -3);
            return;
        }
        Bitmap bitmap = WebViewCapture.captureWebView(mWebView);
        // The captured bitmap goes to handlePickedImage with request code -100 and no Intent.
        mWebViewFragment.handlePickedImage(-100, null, bitmap);
    }

    /**
     * Shared body for openNewPageFullscreen. hasCyTitleBar becomes params.fullscreen, while
     * showTitleBar is still set true.
     */
    private void openPageInner(final String url, final int from, final boolean useCurRole, final boolean hasCyTitleBar) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                PageOpenParams params = new PageOpenParams();
                params.context = activity;
                params.url = url;
                params.gameId = mWebViewFragment.getGameId();
                params.openInNewPage = true;
                params.portrait = from == 0;
                params.roleId = mWebViewFragment.currentRole != null ? (mWebViewFragment.currentRole.f_roleId + "") : "";
                params.keepPageRole = true;
                params.showTitleBar = true;
                if (useCurRole) {
                    params.useCurRole = true;
                }
                params.fullscreen = hasCyTitleBar;
                WebViewJumper.jumpToWebView(params);
            }
        });
    }

    private void parseAndHandleImages(JSONArray jsonArray, ArrayList<ImgUri> imgUris) {
        // Entries that are not objects are skipped, but the index still advances, so [obj, 5, obj]
        // gives ids "0" and "2".
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                String thumb = object.optString("thumb");
                // thumb and origin URLs are rewritten only when ImageUtils.needConvert approves
                // them.
                if (ImageUtils.needConvert(thumb)) {
                    thumb = ImageUtils.convertUrl(thumb);
                }
                String origin = object.optString("origin");
                if (ImageUtils.needConvert(origin)) {
                    origin = ImageUtils.convertUrl(origin);
                }
                imgUris.add(new ImgUri("" + i, thumb, origin, 0));
            }
        }
    }

    private void refreshFragment(Context context, String callback) {
        // Called when locating fails. If ACCESS_FINE_LOCATION is granted to this package the page
        // gets -2; otherwise it gets -3 and a permission tips dialog.
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            executeCallback(callback, -2);
            return;
        }
        executeCallback(callback, -3);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setTitleText(mWebViewFragment.getString(ResourceIdsI.permission_tips_title));
        dialogFragment.setMessage(mWebViewFragment.getString(ResourceIdsI.permission_tips_content));
        dialogFragment.show(mWebViewFragment.getFragmentManager(), "permission_tips_dialog");
    }

    private void refreshLocation() {
        // Returns at once when reportLocation has not stored a callback.
        if (mPendingCallback == null) {
            return;
        }

        // The fetcher is built from the activity's application context.
        LocationFetcher locationFetcher = new LocationFetcher(getActivity().getApplicationContext());
        locationFetcher.locate(new LocationFetcher.LocationCallback() {
            @Override
            public void locationSuccess(double latitude, double longitude) {
                // On a fix, the position is uploaded through AddLocationScene tagged "h5".
                BaseNetScene scene = new AddLocationScene(latitude, longitude, "h5");
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object reserver) {
                        // The page gets 0 only when the upload has flag 0 and errCode 0; otherwise
                        // -1. mPendingCallback is read at that moment, so a newer reportLocation
                        // call gets the reply.
                        int errorCode = (flag == 0 && errCode == 0) ? 0 : -1;
                        executeCallback(mPendingCallback, errorCode);
                    }
                });
                SceneCenter.getInstance().doSceneAsync(scene);
            }

            @Override
            public void locationFail() {
                refreshFragment(getActivity(), mPendingCallback);
            }
        });
    }

    private void hideProgressIfPossible() {
        // Only BaseActivity hosts have progress; other hosts are left alone, matching
        // showProgressIfPossible.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

    private void runOnUiThreadIfActivityAlive(Runnable runnable) {
        Activity activity = getActivity();
        // A null, destroyed or finishing activity drops the runnable without running it.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            // Checked again on the UI thread, because the activity can finish between posting and
            // running.
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            runnable.run();
        });
    }

    private void showFullScreenShare(JSONObject jsonParam, ArrayList<String> imgList) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // An empty shareTypes shares nothing and shows no error. A parse failure shows the channel
        // error toast with the raw string.
        String shareTypes = jsonParam.optString("shareTypes");
        try {
            //图片分享
            if (!shareTypes.isEmpty()) {
                String[] temp = shareTypes.replaceAll(" ", "").split(",");
                int[] shareTypesArrays = new int[temp.length];
                for (int i = 0; i < temp.length; i++) {
                    shareTypesArrays[i] = Integer.parseInt(temp[i]);
                }

                Bundle bundle = new Bundle();
                // Every share sets useSource true and SHARE_ACTION_CHANNEL 103. topic and
                // highLightIds are copied only when present.
                bundle.putBoolean("useSource", true);
                bundle.putInt("SHARE_ACTION_CHANNEL", 103);
                if (jsonParam.has("topic")) {
                    bundle.putString("topic", jsonParam.optString("topic"));
                }

                if (jsonParam.has("highLightIds")) {
                    bundle.putString("highLightIds", jsonParam.optString("highLightIds"));
                }

                String callback = jsonParam.optString("callback");
                if (!TextUtils.isEmpty(callback)) {
                    // A non-empty callback is stored in the inherited shareCallback field,
                    // replacing any earlier one.
                    shareCallback = callback;
                }

                ShareProps shareProps = new ShareProps();
                shareProps.imageListShare(shareTypesArrays, imgList, bundle);
                Map<String, Object> shareParams = new HashMap<>();
                // reportParam keys and values are copied into a map, then into a new HashMap
                // passed to the launcher.
                JSONObject reportParam = jsonParam.optJSONObject("reportParam");
                if (reportParam != null) {
                    Iterator<String> keys = reportParam.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        shareParams.put(key, reportParam.opt(key));
                    }
                }

                FullScreenShareImageActivity.Launcher.start(activity, shareProps, new HashMap<Object, Object>(shareParams));
            }
        } catch (Exception e) {
            TLog.w(TAG, e.getMessage());
            TGTToast.showToast("分享渠道参数错误：" + shareTypes);
        }
    }

    private void showProgressIfPossible() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    private void fullScreenShareImageBase64(final JSONObject jsonParam, byte[] bytes) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            // The file name is the current time in milliseconds plus _compressed.jpg in the
            // capture directory, and any existing file of that name is deleted first.
            File file = new File(ImageUtil.getCaptureDir(activity), System.currentTimeMillis() + "_compressed.jpg");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            // The bytes are written as received, and try-with-resources closes the stream even if
            // the write fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
                fos.flush();
            }
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(file.getAbsolutePath());
            // The single local path goes into the same full-screen share as URL images.
            showFullScreenShare(jsonParam, imgList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fullScreenShareImageUrl(final JSONObject jsonParam, ArrayList<String> imgs) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Loads the image list and reports once, to onSuccess with a list of images or to
        // onFailure.
        ImageQueueLoader mQueueLoader = new ImageQueueLoader(imgs, new ImageQueueLoader.ImageQueueCallback() {
            @Override
            public void onSuccess(ArrayList<String> imgs) {
                mWebViewFragment.dismissProgressDialog();
                showFullScreenShare(jsonParam, imgs);
            }

            @Override
            public void onFailure() {
                mWebViewFragment.dismissProgressDialog();
                TGTToast.showToast("生成图片失败~！");
            }
        });
        // Shown before the queue starts, and dismissed on both success and failure.
        mWebViewFragment.showProgressDialog("图片生成中...");
        mQueueLoader.start();
    }
}

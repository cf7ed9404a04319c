/*
 * Exposes methods that page JavaScript calls through @JavascriptInterface: follow or unfollow a
 * user, subscribe to a column, open column, tag and image-preview screens, and read game ids. Most
 * calls hand their work to ThreadPool.runOnUiThread. They return early unless isNormalInjection() is true (and
 * usually only if an activity is held), then parse a JSON string argument and either start an
 * activity or send a net scene through SceneCenter. When a scene succeeds, the main thread handler
 * loads a "javascript:name()" URL built from a callback name in the original parameters, and an
 * EventCenter event is broadcast. mWrapper, set by initWrapper, supplies the activity and role.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CGameManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteFriendScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SubInfoColumnScene;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向h5提供的公共API
 */
public class JsCommonApi extends ApkDownloadPlugin {

    /**
     * Set through initWrapper. Until then getActivity falls back to the parent's activity, and
     * isDestroyed_ reports true.
     */
    private ActivityRolePair mWrapper;

    public void initWrapper(ActivityRolePair mWrapper) {
        this.mWrapper = mWrapper;
    }

    @Override
    public Activity getActivity() {
        // Prefers the wrapper's activity. It falls back to super.getActivity() only when the
        // wrapper or its activity is null.
        return mWrapper != null && mWrapper.activity != null ? mWrapper.activity : super.getActivity();
    }

    @Override
    public long getRoleId() {
        // Returns -1 when the wrapper holds no role.
        return mWrapper.role != null ? mWrapper.role.f_roleId : -1;
    }

    @Override
    public boolean isDestroyed_() {
        // A missing wrapper or activity counts the same as a finishing or destroyed activity, so
        // all four cases give true.
        return mWrapper == null || mWrapper.activity == null || mWrapper.activity.isFinishing() || mWrapper.activity.isDestroyed();
    }

    /**
     * 判断是否为js函数名（可带命名空间，如 a.b.c）
     */
    private static boolean isJsFunctionName(String name) {
        // Accepts only dotted identifiers, such as "a.b_c.$d". Spaces, brackets, quotes and
        // parentheses fail, as do null and the empty string. As a result only a bare name reaches
        // the "javascript:...()" URLs built below.
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    /**
     * 关注/取关某个用户
     * @param param 格式为
     * {
     *    "userId": "", 目标用户id
     *    "follow": 1, 1关注 0取关
     *    "callbackFollow": "callbackFollowUser", 关注成功后回调的js
     *    "callbackUnFollow": "callbackUnFollowUser" 取关成功后回调的js
     * }
     */
    @JsBridgeParams(params = "[{\"userId\":\"1000000000000001\",\"follow\":1,\"fromType\":1,\"fromId\":\"1000000001\",\"callbackFollow\":\"callbackFollowUser\",\"callbackUnFollow\":\"callbackUnFollowUser\"}]")
    @JavascriptInterface
    public void followUser(final String param) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                // When no activity is held, the call is dropped and nothing is reported back to
                // the page.
                if (mWrapper == null || mWrapper.activity == null) {
                    return;
                }

                try {
                    JSONObject params = new JSONObject(param);
                    // optInt gives 0 for a missing or non-numeric "follow". A value of 0 selects
                    // DeleteFriendScene; any other value selects AddFriendScene.
                    int follow = params.optInt("follow");
                    long userId = StringUtil.getJsonLongOrZero(params, "userId");
                    // pageId is read only when the web view is an InfoDetailCalScrollWebView.
                    // Otherwise 0 is sent with the scene.
                    long pageId = mWebView == null || !(mWebView instanceof InfoDetailCalScrollWebView) ? 0 : ((InfoDetailCalScrollWebView) mWebView).getPageId();

                    BaseNetScene scene = null;
                    if (follow == 0) {
                        scene = new DeleteFriendScene(userId, 1, pageId);
                    } else {
                        // AddFriendScene takes the id as a string, so the long is converted by
                        // concatenation.
                        scene = new AddFriendScene(userId + "", 1, pageId);
                    }

                    final long targetUserId = userId;
                    SceneResultListener callback = new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject dataObj, Object cookie) {
                            // Any non-zero errType or errCode shows errMsg and stops here. No JS
                            // callback runs and no event is posted.
                            if (errType != 0 || errCode != 0) {
                                TGTToast.showToast(errMsg);
                                return;
                            }
                            // 延迟200ms后回调js并提示
                            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mWebView is checked when the task runs, 200 ms after the
                                    // reply. The success toast below shows even if no JS callback
                                    // is made.
                                    if (mWebView != null) {
                                        // A follow value of 1 picks callbackFollow; anything else
                                        // picks callbackUnFollow. A missing key gives an empty
                                        // string, which fails isJsFunctionName, so nothing is
                                        // loaded.
                                        String jsMethod = follow == 1 ? params.optString("callbackFollow") : params.optString("callbackUnFollow");
                                        if (isJsFunctionName(jsMethod)) {
                                            // For example, "callbackFollowUser" becomes
                                            // "javascript:callbackFollowUser()". No arguments are
                                            // passed to the function.
                                            final String url = "javascript:" + jsMethod + "()";
                                            mWebView.loadUrl(url);
                                        }
                                    }
                                    TGTToast.showToast(AppContextHolder.getContext().getString(follow == 1 ? R.string.follow_success : R.string.unfollow_success));
                                }
                            }, 200);

                            try {
                                // The change event is posted straight away with follow and userId,
                                // before the delayed JS callback runs.
                                JSONObject data = new JSONObject();
                                data.put("follow", follow);
                                data.put("userId", targetUserId);
                                EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The listener is attached before sending because the reply is delivered only
                    // through it.
                    scene.setCallback(callback);
                    SceneCenter.getInstance().sendWithPriority(scene);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进入资讯栏目
     * @param columnInfo
     */
    @JavascriptInterface
    public void enterColumn(final String columnInfo) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                if (mWrapper == null || mWrapper.activity == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(columnInfo);
                    // Without a current game, 0 is passed as the game id.
                    GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    ColumnInfo info = ColumnInfo.parseColumnInfo(jsonObject, currentGameItem != null ? currentGameItem.f_gameId : 0, jsonObject.optInt("isSub") == 1, 0);
                    // f_columnId is assigned after parsing, so the "columnId" value replaces
                    // anything parseColumnInfo set.
                    info.f_columnId = StringUtil.getJsonLongOrZero(jsonObject, "columnId");
                    Intent intent = new Intent(mWrapper.activity, ColumnInfoDetailActivity.class);
                    intent.putExtra("columninfo", info);
                    EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_COLUMN_INFO_DETAIL, info);//通知栏目详情页已经被启动
                    // Launched from the wrapper's activity, not the application context.
                    mWrapper.activity.startActivity(intent);

                    //保存回调js
                    ConfigStore.getInstance().putStringSync("KEY_RSS_COLUMN_CALLBACK", jsonObject.optString("callbackRss"));
                    // A missing "callbackRss" or "callbackUnRss" key stores an empty string, which
                    // replaces any name saved earlier.
                    ConfigStore.getInstance().putStringSync("KEY_UNRSS_COLUMN_CALLBACK", jsonObject.optString("callbackUnRss"));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进入资讯标签搜索结果页
     * @param iInfoId 资讯id
     * @param id 标签id
     * @param name 标签名
     */
    @JavascriptInterface
    public void openInformationTags(final String iInfoId, final String id, final String name) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                if (mWrapper == null || mWrapper.activity == null) {
                    return;
                }

                // Posted with null data before the new InfoActivity starts.
                EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_TAGS, null);//通知标签搜索页已经被启动
                Intent intent = new Intent(mWrapper.activity, InfoActivity.class);
                intent.putExtra("KEY_INFORMATION_TAGS", true);
                // The three arguments are wrapped as JSON and passed as one string extra. A put
                // failure is only printed, so the activity still starts with the keys already
                // added.
                JSONObject tagParam = new JSONObject();
                try {
                    tagParam.put("tagId", id);
                    tagParam.put("tagName", name);
                    tagParam.put("iInfoId", iInfoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("tagParam", tagParam.toString());
                mWrapper.activity.startActivity(intent);
            }
        });
    }

    /**
     * 订阅栏目
     * @param param 格式：
     * {"columnId":"", "callback":"" }
     */
    @JavascriptInterface
    public void rssColumn(final String param) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the launchers above, this needs no activity; only the injection check
                // gates it.
                if (!isNormalInjection()) {
                    return;
                }

                try {
                    JSONObject params = new JSONObject(param);
                    final long columnId = StringUtil.getJsonLongOrZero(params, "columnId");
                    BaseNetScene netScene = new SubInfoColumnScene(columnId, 1);
                    SceneResultListener listener = new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object callBackObj) {
                            // Failures are silent: no toast and no JS callback.
                            if (errType != 0 || errCode != 0) {
                                return;
                            }

                            // All success handling runs on the main thread, because it touches the
                            // web view and builds a Toast.
                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The JS callback runs only when "callback" holds a bare
                                    // function name and the web view still exists.
                                    String jsMethod = params.optString("callback");
                                    if (mWebView != null && isJsFunctionName(jsMethod)) {
                                        mWebView.loadUrl("javascript:" + jsMethod + "()");
                                    }

                                    // A minimal ColumnInfo carrying only the id and the subscribed
                                    // flag is broadcast as the change event.
                                    ColumnInfo info = new ColumnInfo();
                                    info.f_columnId = columnId;
                                    info.f_isSubscribed = true;
                                    EventCenter.getInstance().postEventWithData(EventId.ON_COLUMNINFO_CHANGE, info);
                                    Context context = AppContextHolder.getContext();
                                    // A centred toast with an icon is built by hand instead of
                                    // using TGTToast. The icon is registered with SkinThemeManager
                                    // so its image follows skin_toast_icon.
                                    Toast toast = new Toast(context);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    View view = LayoutInflater.from(context).inflate(R.layout.toast_with_icon, null);
                                    TextView msgView = view.findViewById(R.id.toast_text);
                                    msgView.setText("订阅成功!");
                                    ImageView tick = view.findViewById(R.id.toast_icon);
                                    tick.setVisibility(View.VISIBLE);
                                    SkinThemeManager.getInstance().registerSkinView(tick, new int[]{R.attr.skin_toast_icon}, SkinSupportType.Src);
                                    toast.setView(view);
                                    toast.show();
                                }
                            });
                        }
                    };
                    netScene.setCallback(listener);
                    SceneCenter.getInstance().sendWithPriority(netScene);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 预览大图
     * @param startIndex 开始预览的图片序号
     * @param imageList 图片列表的json字符串，格式：
     * [{"thumb": "", "origin": ""}]
     */
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    @JavascriptInterface
    public void previewImages(final int startIndex, final String imageList) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }

                // The application context is captured for both the error toast and the later
                // launch.
                final Context context = AppContextHolder.getContext();

                // A negative index or an empty list shows a parameter error. An index past the end
                // of the list is not checked here.
                if (startIndex < 0 || TextUtils.isEmpty(imageList)) {
                    TGTToast.showToast(context, "参数错误", 0);
                    return;
                }

                try {
                    final ArrayList<ImgUri> uris = new ArrayList<>();
                    JSONArray data = new JSONArray(imageList);
                    // getJSONObject throws if any element is not an object, which aborts the whole
                    // preview.
                    for (int i = 0; i < data.length(); ++i) {
                        JSONObject item = data.getJSONObject(i);
                        // Each image's id is its position as a string; for example, the third item
                        // gets "2". A missing thumb or origin becomes an empty string.
                        ImgUri uri = new ImgUri(i + "", item.optString("thumb"), item.optString("origin"), 0);
                        uris.add(uri);
                    }

                    // An empty JSON array launches nothing and shows no toast.
                    if (uris.size() > 0) {
                        Handler handler = MainThreadHandler.getHandler();
                        // Without a main handler, the preview is dropped silently.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HeadPagerActivity.launchImageList(context, startIndex, false, uris);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取宿主gameId
     */
    @JavascriptInterface
    public int getHostGameId() {
        // Reads the static field directly, whereas getCurrentCGameId asks GameRegistry for the
        // current selection.
        return GameRegistry.cgameKeyId;
    }

    /**
     * 获取当前选中游戏ID
     */
    @JavascriptInterface
    public int getCurrentCGameId() {
        return GameRegistry.getCurrentGameId();
    }

    /**
     * 检查切游戏开关是否打开
     * @return true，打开； false，关闭
     */
    @JavascriptInterface
    public boolean isCGameSwitchEnabled() {
        return CGameManager.isEnabled();
    }

    /**
     * 打开哔哩哔哩视频
     * @param appFromType      来源类型
     * @param appUuid          uuid
     * @param pageSource       页面来源
     * @param pageTag          页面标识
     */
    @JavascriptInterface
    public void openBiliApp(final String appFromType, final String appUuid, final String pageSource, final String pageTag){
        if (!isNormalInjection()) {
            return;
        }
        // Runs directly on the calling thread. Only the from-type and uuid come from the page; the
        // URL entry is fixed, and pageTag and pageSource are passed through to showWithOptions.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("open_app_from_type", appFromType);
        paramsMap.put("open_app_uuid", appUuid);
        paramsMap.put("open_app_url", "www.bilibili.com");

        VideoManagerFactory.INSTANCE.showWithOptions(mWrapper.activity, paramsMap, pageTag, pageSource);
    }

}

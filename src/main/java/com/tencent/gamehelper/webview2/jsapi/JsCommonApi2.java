/*
 * Exposes JavaScript-callable methods that let a web page open column, tag and image-preview
 * screens, follow or unfollow a user, subscribe to a column and open a video app. Most methods
 * hand their work to ThreadPool.runOnUiThread as a Runnable and first check isNormalInjection, returning
 * silently when the web view is not ready. Network actions build a scene, attach a
 * SceneResultListener and send it through SceneCenter. On success, UI work is posted to
 * MainThreadHandler's handler, where the page's named callback is run through loadUrl, an event
 * goes to EventCenter and a toast is shown. Page-supplied callback names run only when they match
 * CALLBACK_NAME.
 */
package com.tencent.gamehelper.webview2.jsapi;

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
import com.tencent.gamehelper.DrawableIds;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.StringIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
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
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.video.vicontroller.impl.VideoManagerFactory;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.webview.JsBridgeParams;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonApi2 extends WebViewDownloadJsApi {
    /**
     * Accepts a JavaScript identifier or a dotted chain of them, such as window.app.onDone; text
     * with parentheses, spaces or quotes, like alert(1), fails, so only a bare function reference
     * is ever placed before the () in a javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * Null fails here. A missing JSON key read with optString gives an empty string, which also
     * fails because the pattern needs at least one character.
     */
    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Parses the page's column JSON, opens ColumnInfoDetailActivity for it and stores the page's
     * subscribe and unsubscribe callback names. The game id is the current game's f_gameId, or 0
     * when no game is selected, and isSub equal to 1 marks the column as subscribed.
     */
    @JavascriptInterface
    public void enterColumn(final String jsonString) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                try {
                    JSONObject json = new JSONObject(jsonString);
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(json, gameItem != null ? gameItem.f_gameId : 0, (json.optInt("isSub") == 1), 0);
                    // columnId is read again as a long and overrides whatever parseColumnInfo set.
                    columnInfo.f_columnId = StringUtil.getJsonLongOrZero(json, "columnId");
                    Intent intent = new Intent(mActivity, ColumnInfoDetailActivity.class);
                    intent.putExtra("columninfo", columnInfo);
                    // The ON_CLOSE_COLUMN_INFO_DETAIL event is posted with the new column before
                    // the detail screen starts.
                    EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_COLUMN_INFO_DETAIL, columnInfo);
                    mActivity.startActivity(intent);

                    // The callback names are written only after the activity starts, so a parse
                    // failure above skips them; missing keys store empty strings.
                    ConfigStore.getInstance().putStringSync("KEY_RSS_COLUMN_CALLBACK", json.optString("callbackRss"));
                    ConfigStore.getInstance().putStringSync("KEY_UNRSS_COLUMN_CALLBACK", json.optString("callbackUnRss"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a follow or unfollow request for userId. On success it calls the page's callback after
     * 200 ms, shows a toast and broadcasts the change.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[{\"userId\":\"1000000000000001\",\"follow\":1,\"fromType\":1,\"fromId\":\"1000000001\",\"callbackFollow\":\"callbackFollowUser\",\"callbackUnFollow\":\"callbackUnFollowUser\"}]")
    public void followUser(final String jsonString) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                try {
                    JSONObject json = new JSONObject(jsonString);
                    final int followFlag = json.optInt("follow");
                    final long userId = StringUtil.getJsonLongOrZero(json, "userId");
                    BaseNetScene baseNetScene;
                    // follow equal to 0 deletes the friend, and so does a missing follow key,
                    // since optInt then gives 0. Any other value, e.g. 1, sends an AddFriendScene.
                    if (followFlag == 0) {
                        baseNetScene = new DeleteFriendScene(userId, 1, 0L);
                    } else {
                        // AddFriendScene takes the id as a string, so the long is concatenated to
                        // text here.
                        baseNetScene = new AddFriendScene(userId + "", 1, 0L);
                    }
                    baseNetScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject jsonObject, Object extraData) {
                            // Only resultType 0 with errCode 0 counts as success; any other result
                            // shows errMsg as a toast and runs no page callback.
                            if (resultType == 0 && errCode == 0) {
                                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // follow 1 selects callbackFollow and the follow success
                                        // text; every other value selects callbackUnFollow and the
                                        // unfollow text.
                                        String callbackName = json.optString(followFlag == 1 ? "callbackFollow" : "callbackUnFollow");
                                        if (isCallbackName(callbackName)) {
                                            String script = "javascript:" + callbackName + "()";
                                            mWebView.loadUrl(script);
                                        }
                                        TGTToast.showToast(AppContextHolder.getContext().getString(followFlag == 1 ? StringIds.followSuccess : StringIds.unfollowSuccess));
                                    }
                                }, 200);

                                try {
                                    // This event is posted right away, before the delayed page
                                    // callback, and its payload holds only follow and the numeric
                                    // userId.
                                    JSONObject follow = new JSONObject();
                                    follow.put("follow", followFlag);
                                    follow.put("userId", userId);
                                    EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FOLLOW_USER_CHANGE, follow);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                TGTToast.showToast(errMsg);
                            }
                        }
                    });

                    SceneCenter.getInstance().sendWithPriority(baseNetScene);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs directly on the calling thread with no readiness check, passing fromType and uuid in
     * the extras map. The open_app_url extra is always a fixed value; the url argument goes to
     * showWithOptions separately, together with source.
     */
    @JavascriptInterface
    public void openBiliApp(String fromType, String uuid, String url, String source) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("open_app_from_type", fromType);
        extraMap.put("open_app_uuid", uuid);
        extraMap.put("open_app_url", "www.bilibili.com");
        VideoManagerFactory.INSTANCE.showWithOptions(mActivity, extraMap, source, url);
    }

    /**
     * Posts ON_CLOSE_INFORMATION_TAGS, then opens InfoActivity in tag mode with the tag id, tag
     * name and info id packed as a JSON string under tagParam.
     */
    @JavascriptInterface
    public void openInformationTags(final String infoId, final String tagId, final String tagName) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_TAGS, null);
                Intent intent = new Intent(mActivity, InfoActivity.class);
                intent.putExtra("KEY_INFORMATION_TAGS", true);
                JSONObject jsonObject = new JSONObject();
                try {
                    // org.json removes a key whose value is null, so a null argument leaves that
                    // key out of tagParam instead of failing.
                    jsonObject.put("tagId", tagId);
                    jsonObject.put("tagName", tagName);
                    jsonObject.put("iInfoId", infoId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("tagParam", jsonObject.toString());
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Opens the image viewer at position over the page's images, given as a JSON array of objects
     * with thumb and origin URLs.
     */
    @JavascriptInterface
    @JsBridgeParams(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void previewImages(final int position, final String images) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                final Context context = AppContextHolder.getContext();
                // A negative position or an empty or null images string is rejected with an error
                // toast; position is not compared with the array length.
                if (position < 0 || TextUtils.isEmpty(images)) {
                    TGTToast.showToast(context, "参数错误", 0);
                    return;
                }
                try {
                    final ArrayList<ImgUri> list = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(images);
                    // Each element becomes an ImgUri whose id is its index as text, e.g. the third
                    // image gets "2"; missing thumb or origin keys give empty strings.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws for a non-object element, which abandons the whole
                        // preview through the catch below.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new ImgUri(i + "", jsonObject.optString("thumb"), jsonObject.optString("origin"), 0));
                    }
                    // An empty array opens nothing and shows no toast.
                    if (list.size() > 0) {
                        Handler handler = MainThreadHandler.getHandler();
                        // Without a main-thread handler the preview is dropped silently.
                        if (handler == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HeadPagerActivity.launchImageList(context, position, false, list);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Subscribes to the column given by columnId. On success it runs the page's callback,
     * broadcasts the new subscribed state and shows a centred custom toast.
     */
    @JavascriptInterface
    public void rssColumn(final String jsonString) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                try {
                    final JSONObject json = new JSONObject(jsonString);
                    final long columnId = StringUtil.getJsonLongOrZero(json, "columnId");
                    BaseNetScene baseNetScene = new SubInfoColumnScene(columnId, 1);
                    baseNetScene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int resultType, int errCode, String errMsg, JSONObject jsonObject, Object extraData) {
                            // Failures return silently: unlike followUser, no toast or page
                            // callback follows a failed subscription.
                            if (resultType != 0 || errCode != 0) {
                                return;
                            }
                            MainThreadHandler.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    final String callbackName = json.optString("callback");
                                    if (isCallbackName(callbackName)) {
                                        final String script = "javascript:" + callbackName + "()";
                                        mWebView.loadUrl(script);
                                    }

                                    // The broadcast ColumnInfo is newly built and carries only the
                                    // id and the subscribed flag.
                                    ColumnInfo columnInfo = new ColumnInfo();
                                    columnInfo.f_columnId = columnId;
                                    columnInfo.f_isSubscribed = true;
                                    EventCenter.getInstance().postEventWithData(EventId.ON_COLUMNINFO_CHANGE, columnInfo);

                                    Context context = AppContextHolder.getContext();
                                    Toast toast = new Toast(context);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    // A custom layout gives the toast its text and an icon. The
                                    // icon view is made visible and registered with
                                    // SkinThemeManager as a Src target, so its drawable follows
                                    // the skin theme.
                                    View view = LayoutInflater.from(context).inflate(LayoutIds.toastLayout, null);
                                    ((TextView) view.findViewById(ResourceIds.toastText)).setText("订阅成功!");
                                    ImageView iv = view.findViewById(ResourceIds.toastIcon);
                                    iv.setVisibility(View.VISIBLE);
                                    SkinThemeManager.getInstance().registerSkinView(iv, new int[]{DrawableIds.toastIcon}, SkinSupportType.Src);

                                    toast.setView(view);
                                    toast.show();
                                }
                            });
                        }
                    });

                    SceneCenter.getInstance().sendWithPriority(baseNetScene);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

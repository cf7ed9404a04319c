/*
 * Fetches the current game's advertisement buttons and downloads each button's icon. Once every
 * icon is on disk, it caches the button list, removes advertisement settings that belong to
 * buttons no longer listed, and signals that ads are ready. fetchButtons is the entry point: it
 * attaches the callback and dispatches the scene. getRequestParams records the game id it sends,
 * and onNetEnd parses the button array. Each icon download runs on the thread pool, and its
 * completion step is posted to the work looper.
 */
package com.tencent.gamehelper.netscene;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.request.DeviceInfo;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceIdsType11 extends BaseNetScene {
    /**
     * Set only by fetchButtons, so it may be null; every use checks for that.
     */
    private ButtonCallback callback;
    /**
     * Assigned only in getRequestParams, so it stays 0 until the request map is built; this is the
     * value posted with SHOW_ADVERTISEMENT.
     */
    private int gameId;

    public interface ButtonCallback {
        public void onNoButtons();
        public void onAdsReady();
    }

    /**
     * Tells whether a setting key belongs to one of the buttons just fetched by comparing it
     * exactly with prefix + gameId + "_" + buttonId; with gameId 8 and buttonIds ["3"], only
     * prefix + "8_3" matches.
     */
    private boolean hasMatchingAdKey(String key, int gameId, List buttonIds, String prefix) {

        for (Iterator iterator = buttonIds.iterator(); iterator.hasNext(); ) {
            String buttonId = (String) iterator.next();

            if (TextUtils.equals(key, prefix + gameId + "_" + buttonId)) {
                return true;
            }
        }

        return false;
    }

    public static void fetchButtons(ButtonCallback callback) {
        ResourceIdsType11 resourceIdsType11 = new ResourceIdsType11();
        resourceIdsType11.callback = callback;
        EventDispatcher.getInstance().sendWithPriority(resourceIdsType11);
    }

    @Override
    protected Map getRequestParams() {
        HashMap map = new HashMap();
        map.put("userId", AccountManager.getUserId());
        map.put("token", AccountManager.getToken());
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // When there is no current game, the request sends gameId 0.
        gameId = gameItem == null ? 0 : gameItem.f_gameId;
        map.put("gameId", gameId);
        map.put("category", 6);
        map.put("parentId", 0);
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buttons";
    }

    @Override
    protected int onNetEnd(int flag, int code, String msg, JSONObject jsonObj) {
        // A transport error, a server error or a missing body all end in onNoButtons, and the flag
        // is returned as the result.
        if (flag != 0 || code != 0 || jsonObj == null) {
            if (callback != null) {
                callback.onNoButtons();
            }
            return flag;
        }
        JSONArray jsonArray = jsonObj.optJSONArray("data");
        if (jsonArray == null || jsonArray.length() <= 0) {
            if (callback != null) {
                callback.onNoButtons();
            }
            return flag;
        }
        final List<String> imageNames = new ArrayList<String>();
        final JSONObject[] jsons = new JSONObject[jsonArray.length()];
        final List<String> buttonIds = new ArrayList<String>();

        // More than 20 buttons only raises a tracking event with the count; every button is still
        // processed.
        if (jsonArray.length() > 20) {
            Properties properties = new Properties();
            properties.setProperty("num", "" + jsonArray.length());
            MtaHelper.trackEvent("TOO_MUCH_SPLASH", properties);
        }

        int iconCount = 0;
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject buttonJson = jsonArray.optJSONObject(i);
            if (buttonJson != null && !TextUtils.isEmpty(buttonJson.optString("icon"))) {
                ++iconCount;
            }
        }
        if (iconCount == 0) {
            if (callback != null) {
                callback.onNoButtons();
            }
            return flag;
        }
        final int expectedIcons = iconCount;

        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject buttonJson = jsonArray.optJSONObject(i);

            // Null elements are skipped before their buttonId is recorded, so they never protect a
            // setting key from removal.
            if (buttonJson == null) continue;

            final String adImg = buttonJson.optString("icon");
            TLog.i("AdvertisementScene", "icon;" + adImg);
            String buttonId = buttonJson.optString("buttonId");
            // Recorded before the icon check, so a button without an icon still keeps its
            // settings.
            buttonIds.add(buttonId);
            if (TextUtils.isEmpty(adImg)) {
                continue;
            }
            // Captured so each download writes back into its own button's slot in jsons.
            final int index = i;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ImageLoader2.load(adImg, new ImageLoadListener() {
                        @Override
                        public void onImageStarted(String url) {

                        }

                        @Override
                        public void onImageProgress(String url, float progress) {

                        }

                        @Override
                        public void onImageLoaded(String url, Object data) {
                            onFileLoaded(url, (File) data);
                        }

                        @Override
                        public void onImageFailed(String url, Exception e) {
                            onFileLoaded(url, null);
                        }

                        public void onFileLoaded(final String fileName, final File file) {
                            // Every completion is posted to the one work looper, so the shared
                            // imageNames list and jsons array are changed only on that thread, one
                            // completion at a time.
                            new Handler(DeviceInfo.getInstance().getWorkLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The icon is copied into the picture directory under the
                                    // image URL plus the ad suffix, and that path is stored in the
                                    // button as sAdvertisementUrl.
                                    String path = DirManager.getPicDir() + "/" + fileName + GlobalConfig.AD_FILE_NAME_SUFFIX;
                                    if (file != null) {
                                        FileUtil.copyFile(file.getAbsolutePath(), path);
                                    }
                                    // Inserts at the button's index while the list is long enough
                                    // and appends otherwise; if completions for index 2 and then
                                    // index 0 arrive, the list becomes [name0, name2]. Only the
                                    // list's size is used afterwards.
                                    if (index < imageNames.size()) {
                                        imageNames.add(index, fileName);
                                    } else {
                                        imageNames.add(fileName);
                                    }
                                    if (file != null) {
                                        jsons[index] = buttonJson;
                                    }
                                    try {
                                        buttonJson.put("sAdvertisementUrl", path);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Only the completion that makes the count equal the number
                                    // of buttons with an icon goes on; earlier ones stop here. A
                                    // failed download counts but stores no button.
                                    if (imageNames.size() != expectedIcons) {
                                        return;
                                    }
                                    // Saves, in response order, every button whose icon was
                                    // copied, each carrying its local icon path.
                                    List<JSONObject> savedJsons = new ArrayList<JSONObject>();
                                    for (JSONObject json : jsons) {
                                        if (json != null) {
                                            savedJsons.add(json);
                                        }
                                    }
                                    SimpleProtocolFileCache.getInstance().saveAdvisementJson(new JSONArray(savedJsons).toString());
                                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                    // Read afresh rather than taken from the field, so the cleanup
                                    // uses whichever game is current when the last icon finishes.
                                    int gameId = gameItem == null ? 0 : gameItem.f_gameId;
                                    List<String> keys = ConfigStore.getInstance().getAllKeys();
                                    // Removes this game's ONCE, DAILY and START_APP advertisement
                                    // keys whose button is not in the fetched list; with gameId 8
                                    // and buttonIds ["3"], ADVERTISEMENT_DAILY_8_5 is removed and
                                    // ADVERTISEMENT_DAILY_8_3 is kept. Keys of other games fail
                                    // the startsWith test and stay.
                                    for (String key : keys) {
                                        if ((key != null && key.startsWith("ADVERTISEMENT_ONCE_" + gameId + "_") &&
                                                !hasMatchingAdKey(key, gameId, buttonIds, "ADVERTISEMENT_ONCE_")) ||
                                                (key != null && key.startsWith("ADVERTISEMENT_DAILY_" + gameId + "_") &&
                                                !hasMatchingAdKey(key, gameId, buttonIds, "ADVERTISEMENT_DAILY_")) ||
                                                (key != null && key.startsWith("ADVERTISEMENT_START_APP_" + gameId + "_") &&
                                                !hasMatchingAdKey(key, gameId, buttonIds, "ADVERTISEMENT_START_APP_"))) {
                                            // 删除老的广告配置
                                            ConfigStore.getInstance().removeSync(key);
                                        }
                                    }
                                    if (callback != null) {
                                        callback.onAdsReady();
                                    }
                                    EventCenter.getInstance().postEventWithData(EventId.SHOW_ADVERTISEMENT, ResourceIdsType11.this.gameId);
                                }
                            });
                        }
                    });
                }
            });
        }
        // Returns before any download finishes; the callback and the event come later from the
        // work looper.
        return flag;
    }

}

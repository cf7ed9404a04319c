/*
 * Singleton wrapper over the library SkinManager that maps a game id to a built-in skin file named
 * after the game's short name plus ".skin". init must run first: it stores the application context
 * that the debug checks read, and it can register a view observer. switchSkin either loads the
 * skin or restores the default, and it remembers the current skin so that repeating a switch
 * succeeds without reloading. getSkinResources and applySkin work from the same file name.
 */
package com.tencent.gamehelper.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bible.skin.interfaces.SkinCallback;
import com.tencent.bible.skin.interfaces.SkinModule;
import com.tencent.bible.skin.interfaces.SkinObserver;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.SkinType;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.toast.ToastUtil;

public class SkinManager {

    private static volatile SkinManager instance;

    /**
     * The library's own singleton, which does all loading, restoring and applying.
     */
    private com.tencent.bible.skin.SkinManager skinController;
    /**
     * Application context set in init; the debug-mode checks in switchSkin read it, so it is null
     * until init runs.
     */
    private Context context;
    /**
     * Name of the last skin loaded successfully, or empty after a switch to the default; null
     * before any switch.
     */
    private String currentSkin;

    private SkinManager(){
        skinController = com.tencent.bible.skin.SkinManager.getInstance();
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when GameRegistry has no short name; a game whose short name is "abc" gives
     * "abc.skin".
     */
    private static String skinFileName(int gameId) {
        String gameShortName = GameRegistry.getGameName(gameId);
        if(!TextUtils.isEmpty(gameShortName)){
            return gameShortName + ".skin";
        }
        return null;
    }

    public void init(Context context, SkinModule module, SkinObserver observer){
        // Stores the application context instead of the caller's context, so this singleton never
        // holds on to an Activity.
        this.context = context.getApplicationContext();
        skinController.init(context, module);
        if(observer!=null) {
            skinController.registerViewListener(observer);
        }
    }


    public void removeChangeListener(SkinTarget observer) {
        skinController.registerTarget(observer);
    }

    /**
     * Returns null for a game without a short name; otherwise it returns the library's resources
     * for the built-in skin file.
     */
    public Resources getSkinResources(Activity context, int gameId) {
        String fileName = skinFileName(gameId);
        if(fileName!=null) {
            Resources resources = skinController.getSkinResources(context, fileName, SkinType.BUILTIN);
            return resources;
        }
        return null;
    }

    /**
     * 动态切换游戏皮肤.
     * <p/>
     * 该方法会根据_gameId获取对应的皮肤文件名
     *
     * @param gameId _gameId
     */
    public void switchSkin(int gameId, final SkinCallback callback) {
        final String skinName = skinFileName(gameId);

        // Skips loading when the same skin is already current and reports success at once.
        if(skinName !=null && skinName.equals(currentSkin)){
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (!TextUtils.isEmpty(skinName)) {
            // currentSkin is updated only inside onSuccess, so if a load never succeeds the old
            // name stays and a later call will try to load again.
            skinController.loadSkin(skinName, new SkinCallback() {
                @Override
                public void onSuccess() {
                    if(BibleUtils.isDebugMode(context)) {
                        ToastUtil.makeText(context, "[调试信息]切换到" + skinName, Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    currentSkin = skinName;
                }
            }, SkinType.BUILTIN);

        } else {
            // Without a short name the default skin is restored and currentSkin becomes empty, so
            // a later switch to a named skin always loads. A null skinName also skips the early
            // return, so every such call restores the default again.
            currentSkin = "";
            skinController.restoreDefaultSkin();
            if (callback != null) {
                callback.onSuccess();
            }
            // The toast appears only in debug mode, and not for gather games.
            if(BibleUtils.isDebugMode(context)&&!GameManager.isGatherGame()) {
                ToastUtil.makeText(context, "[调试信息]切换到默认皮肤", Toast.LENGTH_SHORT).show();
            }
            // Logs the game id that had no short name, after the callback has already been told of
            // success.
            TLog.e("GameHelperSkinManager", "Switch skin failed as cannot find game short name for gameId:" + gameId);
        }
    }

    /**
     * Does nothing for a game without a short name.
     */
    public void applySkin(Activity activity, int gameId) {
        String skinName = skinFileName(gameId);
        if(skinName!=null){
            skinController.applySkin(activity, skinName);
        }
    }
}

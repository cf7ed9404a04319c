/*
 * Static helpers for packet currency and titles. A per-game currency configuration is read as a
 * JSON string from the default MMKV store and parsed into PkgCurrencyInfo. getCurrencyName falls
 * back to a fixed name when that fails. getRecordTitle prefixes the record title with a game name
 * chosen from a fixed id table.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.text.TextUtils;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import org.json.JSONObject;

public class PkgMoneyUtils {
    public static String getCurrencyName(int gameId) {
        PkgCurrencyInfo pci = loadPkgConfig(gameId);
        if (pci != null) {
            return pci.currencyName;
        }

        // Fallback used when no configuration is stored or parsing it failed.
        return "点券";
    }

    // 获取红包配置
    public static PkgCurrencyInfo loadPkgConfig(int gameId) {
        // The key is the game id followed by a fixed suffix; for example, game 10014 reads
        // "10014PKG_MONEY_JSON".
        String key = gameId + "PKG_MONEY_JSON";
        String json = MmkvPrefs.getDefault().getString4(key);
        if (!TextUtils.isEmpty(json)) {
            // Any exception from JSON parsing or the PkgCurrencyInfo constructor is swallowed and
            // turned into null, so callers see the same result as when nothing is stored.
            try {
                JSONObject jsonObject = new JSONObject(json);
                PkgCurrencyInfo pci = new PkgCurrencyInfo(jsonObject);
                return pci;
            } catch (Exception e) {
                //ignore OK
            }
        }

        return null;
    }

    /**
     * 获取红包记录对应的标题
     */
    public static String getRecordTitle() {
        GameItem gi = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, the title has no prefix.
        if (gi == null) {
            return "红包记录";
        }

        int gameId = gi.f_gameId;

        String title = null;
        switch (gameId) {
            case 10008:
                title = "上古世纪";
                break;
            case 10010:
                title = "使命召唤";
                break;
            case 10012:
                title = "逆战";
                break;
            case 10017:
                title = "御龙";
                break;
            case 10020:
                title = "QQ炫舞";
                break;
            case 10023:
                title = "疾风之刃";
                break;
            case 10014:
                title = "DNF";
                break;
            case 10015:
                title = "火影忍者";
                break;
            case 10001:
                title = "剑灵";
                break;
            case 10002:
                title = "天刀";
                break;
            case 10003:
                title = "NBA2KOL";
                break;
            // Ids not listed here get an empty prefix, so the title is just the bare suffix.
            default:
                title = "";
                break;
        }


        return title + "红包记录";
    }
}

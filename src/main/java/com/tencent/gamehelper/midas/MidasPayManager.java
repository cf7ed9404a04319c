/*
 * Configures and starts Midas payments for the game the app is showing. initPay takes the game id
 * from the launching activity's intent, resolves an offer id from that game's parameter JSON when
 * none is given, builds the pf string and openKey, and initializes the payment API. launchGoodsPay
 * and launchPointsPay each build their own request and start a payment. The gameId field written
 * by initPay steers getMidasId, so calling initPay first makes later lookups use the intent's
 * game; otherwise the current game is used. The keyProvider, when set, fills openKey in both
 * initPay and launchGoodsPay.
 */
package com.tencent.gamehelper.midas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.pay.PayOrderLookup;
import com.tencent.gamehelper.biz.pay.PayStatReporter;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ChannelUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasPayManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static MidasPayManager instance;
    private PayOrderLookup keyProvider;
    /**
     * Stays -1 until initPay reads the intent extra; any value of zero or less means "use the
     * current game".
     */
    private int gameId = -1;

    private Context context;

    private MidasPayManager() {
        // Holds the application context so the singleton keeps no activity alive; it is used for
        // toasts and the package-name check.
        context = AppContextHolder.getContext();
    }

    public static MidasPayManager getInstance() {
        if (instance == null) {
            synchronized (MidasPayManager.class) {
                if (instance == null) {
                    instance = new MidasPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a game-currency payment for saveNum units, sent as a string (100 becomes "100"). An
     * empty offerId shows an error toast and launches nothing.
     */
    public void launchPointsPay(Activity activity, long saveNum, String uin, String offerId, String pf, IAPMidasPayCallBack callBack) {
        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", 0).show();
            return;
        }
        APMidasBaseRequest request = new APMidasGameRequest();
        request.openId = uin + "";
        request.openKey = "openKey";
        request.offerId = offerId;
        request.sessionId = "hy_gameid";
        request.sessionType = "st_dummy";
        request.zoneId = "1";
        request.acctType = "common";
        request.isCanChange = false;
        request.pf = pf;
        request.pfKey = "pfkey";
        request.saveValue = saveNum + "";
        request.isCanChange = false;
        request.setUnit("点券");
        request.reserv = "0";
        APMidasPayAPI.launchPay(activity, request, callBack);
    }

    /**
     * Returns "" rather than null when the chosen key is absent, because optString falls back to
     * an empty string; callers test with isEmpty, which covers null, missing and empty alike.
     * Malformed f_param JSON yields null.
     */
    public String getMidasId() {
        GameItem gameItem;
        if (gameId <= 0) {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        } else {
            gameItem = GameManager.getInstance().getGameItemById(gameId);
        }

        if (gameItem == null) return null;

        try {
            JSONObject jsonObject = new JSONObject(gameItem.f_param);
            // The key depends on the running package name, so different app builds read different
            // ids from the same game parameters.
            if (TextUtils.equals("com.tencent.gamehelper", context.getPackageName())) {
                return jsonObject.optString("midasCid");
            } else {
                return jsonObject.optString("midasSid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(Activity activity) {
        // Passes null for both values so the offer id and pf are derived.
        initPay(activity, null, null);
    }

    public void initPay(Activity activity, String offerId, String pf) {
        Log.d("MidasPayMgr", "init offerId:" + offerId + ", pf:" + pf);
        if (activity == null) return;

        Intent intent = activity.getIntent();
        if (intent != null) {
            // Overwritten on every call, so a later intent without the extra resets the field to
            // -1 and lookups fall back to the current game.
            gameId = intent.getIntExtra("PKG_SEND_GAME_ID", -1);
        }

        if (TextUtils.isEmpty(offerId)) {
            offerId = getMidasId();
        }

        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", 0).show();
            return;
        }

        APMidasBaseRequest request = new APMidasGameRequest();
        request.offerId = offerId;
        request.sessionId = "openid";
        request.sessionType = "kp_accesstoken";
        String channel = ChannelUtils.getOriginalChannel();
        // This local shadows the field. For example, a field value of -1 takes the registry's
        // current game id instead.
        String gameId = (this.gameId > 0 ? this.gameId : GameRegistry.getCurrentGameId()) + "";
        if (TextUtils.isEmpty(pf)) {
            // With channel "abc" and game 1001 this gives
            // "tencent_game_helper-abc-android-abc-1001".
            request.pf = "tencent_game_helper-" + channel + "-android-" + channel + "-" + gameId;
        } else {
            request.pf = pf;
        }
        request.pfKey = "pfkey";
        Account account = AccountManager.getLoginAccount();
        if (account != null) {
            request.openId = account.getUin();
            if (keyProvider != null) {
                // Only the second element of the pair is used. If there is no account, no provider
                // or no result, openKey stays unset.
                Pair<String, String> result = keyProvider.queryOrder(account.getUin());
                if (result != null) {
                    request.openKey = result.second;
                }
            }
        }

        // Must run before init so the payment API starts in the test or release environment that
        // matches the app environment.
        APMidasPayAPI.setEnv(EnvironmentManager.isDevOrTest() ? "test" : "release");
        APMidasPayAPI.setLogEnable(BibleUtils.isDebuggable(context));
        APMidasPayAPI.init(activity, request);
    }

    public void launchGoodsPay(final Activity activity, String uin, String tokenUrl, long gameRoleId, final IAPMidasPayCallBack callback) {
        String offerId = getMidasId();
        if (TextUtils.isEmpty(offerId)) {
            ToastUtil.makeText(context, "参数错误", 0).show();
            return;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();

        // The openId comes from the stored role's f_uin. If no role is found, a toast is shown and
        // the payment is not launched.
        Role gameRole = RoleManager.getInstance().getRoleByRoleId(gameRoleId);
        if (gameRole == null) {
            ToastUtil.makeText(AppContextHolder.getContext(), "角色信息获取失败，请稍候重试", 0).show();
            return;
        }

        request.openId = gameRole.f_uin + "";

        if (keyProvider != null) {
            Pair<String, String> orderInfo = keyProvider.queryOrder(gameRole.f_uin);
            if (orderInfo != null) {
                request.openKey = orderInfo.second;
            }
        }
        request.offerId = offerId;
        request.sessionId = "openid";
        request.sessionType = "kp_accesstoken";
        request.zoneId = "1";
        request.acctType = "common";
        request.tokenType = 1;
        request.goodsTokenUrl = tokenUrl;
        request.isCanChange = false;
        String channel = ChannelUtils.getOriginalChannel();
        // Unlike initPay, this always uses the registry's current game and ignores the gameId
        // field.
        String gameId = GameRegistry.getCurrentGameId() + "";
        request.pf = "tencent_game_helper-" + channel + "-android-" + channel + "-" + gameId;
        request.pfKey = "pfkey";
        // Wraps the caller's callback to log each event and forward it. The caller's callback may
        // be null.
        APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                Log.d("MidasPayMgr", "MidasPayCallBack" + response.resultMsg);
                if (callback != null) {
                    callback.MidasPayCallBack(response);
                }
            }

            @Override
            public void MidasPayNeedLogin() {
                Log.d("MidasPayMgr", "MidasPayNeedLogin");
                if (callback != null) {
                    callback.MidasPayNeedLogin();
                }
            }
        });

        // Reported as soon as launchPay returns, before any payment result arrives.
        PayStatReporter.reportPayStart(gameRole.f_gameId, gameRoleId);
    }

    /**
     * Read at each initPay and launchGoodsPay, so a provider set later affects only requests built
     * after it.
     */
    public void setKeyProvider(PayOrderLookup provider) {
        keyProvider = provider;
    }

}

/*
 * Gives the Midas pay manager a lookup that turns a user id into that account's QQ open id and
 * access token pair, read fresh from AccountManager on each query.
 */
package com.tencent.gamehelper.bridge;

import androidx.core.util.Pair;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.biz.pay.PayOrderLookup;
import com.tencent.gamehelper.midas.MidasPayManager;

/**
 * 支付模块注册器。
 * <p>
 * 通过 {@link PayOrderLookup} 提供 QQ 票据（openId / accessToken）。
 * </p>
 */
public class PayBridgeRegistrar {

    public static void register() {
        MidasPayManager.getInstance().setKeyProvider(new PayOrderLookup() {
            @Override
            public Pair<String, String> queryOrder(String userId) {
                Account account = AccountManager.getAccount(userId);
                QQOpenSdkTicket qqTicket = account == null ? null : account.getQqTicket();
                // Null is returned when the account is unknown or has no QQ ticket, so callers
                // must handle a missing pair.
                return (qqTicket == null) ? null : new Pair<String, String>(qqTicket.openId, qqTicket.accessToken);
            }
        });
    }
}

/*
 * Hands the Midas pay manager the QQ open id and access token of a user, as a pair, or null when
 * the user has none.
 */
package com.tencent.gamehelper.biz.pay;

import androidx.core.util.Pair;

public interface PayOrderLookup {
    Pair<String, String> queryOrder(String userId);
}

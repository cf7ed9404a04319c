// Stand-in for TPNS push (com.tencent.android.tpush.XGPushManager): keeps the device's tags and account in process
// (no push service is reached, so no message arrives through it).
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    private static final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<>());
    private static volatile String account;
    private static volatile XGPushTextMessage lastClicked;

    public static void setTag(Context context, String tag) {
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
    }

    public static Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public static void delAccount(Context context, String accountName, XGIOperateCallback callback) {
        if (accountName != null && accountName.equals(account)) {
            account = null;
        }
        if (callback != null) {
            callback.onSuccess(accountName, 0);
        }
    }

    public static void onMessageClicked(Context context, XGPushTextMessage message) {
        lastClicked = message;
    }
}

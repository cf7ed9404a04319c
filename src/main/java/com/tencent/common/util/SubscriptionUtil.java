package com.tencent.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * SIM subscriptions: the id of the SIM in a slot, and the subscriber id (IMSI) of a subscription.
 * Without the phone permission or a SIM, -1 and null.
 */
public class SubscriptionUtil {

    @SuppressLint("MissingPermission")
    public static int getSubscriptionId(int slotIndex, Context context) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (Exception e) {
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getSubscriberId(int subscriptionId, Context context) {
        if (subscriptionId < 0) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.createForSubscriptionId(subscriptionId).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }
}

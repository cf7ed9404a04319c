/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.moment;

public abstract class MomentLayoutIds {
    public static final int fragmentReply = R.layout.fragment_reply;
    public static final int fragmentSubmitMoment = R.layout.fragment_submit_moment;
    public static final int itemCircleSelect = R.layout.item_circle_select;
    public static final int popupCircleSyncTip = R.layout.popup_circle_sync_tip;
    public static final int viewSubmitExchangeGood = R.layout.view_submit_exchange_good;
}

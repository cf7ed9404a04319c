/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class StringRes {
    public static final int INFO_DETAIL_TITLE = R.string.info_detail_title;
    public static final int appName = R.string.app_name;
    public static final int app_id = R.string.app_id;
    public static final int bot_webhook_url = R.string.bot_webhook_url;
    public static final int cancel = R.string.cancel;
    public static final int cancel_blacklist_tip = R.string.cancel_blacklist_tip;
    public static final int chat_settings_notify_push_new_msg = R.string.chat_settings_notify_push_new_msg;
    public static final int comment_limit_tips = R.string.comment_limit_tips;
    public static final int editSubmit = R.string.edit_submit;
    public static final int moreMenuConfirmContent = R.string.more_menu_confirm_content;
    public static final int qr_code_share_desc = R.string.qr_code_share_desc;
    public static final int qr_code_share_title = R.string.qr_code_share_title;
    public static final int qr_code_share_url = R.string.qr_code_share_url;
    public static final int share_content = R.string.share_content;
    public static final int share_title = R.string.share_title;
    public static final int share_url = R.string.share_url;
}

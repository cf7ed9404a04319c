/*
 * The activity WeChat calls back at <package>.wxapi.WXEntryActivity; all handling is in
 * BaseWXEntryActivity.
 */
package com.tencent.gamehelper.wxapi;

public class WXEntryActivity extends BaseWXEntryActivity {
}

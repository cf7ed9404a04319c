package com.tencent.gamehelper.ui.share;

/**
 * 分享结果。
 */

public class ShareResult {

	/** 分享成功的渠道 **/
	public int channel = -1;

	/** 分享成功后是否第三方处理了 **/
	public boolean handled = false;
}

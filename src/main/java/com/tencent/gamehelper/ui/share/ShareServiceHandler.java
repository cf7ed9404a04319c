/*
 * Exposes the share dialog as a named async service. attach registers this provider under the same
 * key that the annotated method declares. Each call unpacks a parameter map into a web share on a
 * new ShareDialog and shows it.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.wegame.common.servicecenter.AsyncService;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceProvider;
import com.tencent.wegame.common.servicecenter.ServiceModule;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享的服务
 */
public class ShareServiceHandler implements ServiceModule, ServiceProvider {
	@Override
	public void attach(Context context, ServiceCenter serviceCenter) {
		// This key must match service_key on the method below, or calls will not reach it.
		serviceCenter.register("service_share_show_dialog", this);
	}

	@AsyncService(service_key = "service_share_show_dialog")
	public void ServiceShowShareDialog(Map<String, Object> params, ServiceCallback callback) {
		// Each value is cast to a fixed type, so a wrong-typed entry throws ClassCastException,
		// while a missing key yields null.
		Activity activity = (Activity) params.get("key_activity");
		int[] channels = (int[]) params.get("key_share_types");
		String title = (String) params.get("key_title");
		String desc = (String) params.get("key_content");
		String url = (String) params.get("key_target_url");
		ArrayList<String> imgs = (ArrayList<String>) params.get("key_imgs");
		Bundle bundle = (Bundle) params.get("key_extral");
		ShareDialog dialog = new ShareDialog(activity);
		// Every call sets up a web share, whatever channels or images are passed.
		dialog.setWebShareParams(channels, title, desc, url, imgs, bundle);
		dialog.show();
	}
}

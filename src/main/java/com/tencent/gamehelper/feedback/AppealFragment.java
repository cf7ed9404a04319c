/*
 * An appeal form built on FeedBackBaseFragment. onSubmit picks the circle or game appeal endpoint,
 * and buildRequestBody writes the form fields and recent crash logs as multipart parts. A
 * successful submit finishes the host activity.
 */
package com.tencent.gamehelper.feedback;

import android.view.View;

import com.tencent.gamehelper.bugly.CrashLogStore;
import com.tencent.gamehelper.settings.ViewIds;

import java.util.Map;
import java.util.Set;

public class AppealFragment extends FeedBackBaseFragment {
	
	@Override
	protected void onSubmitSuccess() {
		super.onSubmitSuccess();
		// getActivity is null once the fragment is detached, so finishing is skipped.
		if (getActivity() == null) {
			return;
		}
		getActivity().finish();
	}
	
	@Override
	public void onSubmit() {
		super.onSubmit();
		// A positive circleId selects the circle endpoint; zero or a negative value falls back to
		// the game endpoint.
		if (circleId > 0) {
			submitFeedback("/circle/appealcirclekickoutuser");
		}else {
			submitFeedback("/game/appealkickoutuser");
		}
	}

	@Override
	public byte[] buildRequestBody(Map params) {
		byte[] buffer = null;
		String content = contentEdit.getText().toString();
		params.put("gameId", gameId);
		params.put("reason", content);
		params.put("groupId", groupId);
		params.put("cleId", circleId);
		params.put("crashlog", CrashLogStore.getRecentCrashLogs());
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, Object>> entrySet = params.entrySet();
		// Each entry becomes one part: "--" plus the boundary, a Content-Disposition line naming
		// the key, a blank line, then the value. For example, reason "lag" writes the disposition
		// for reason followed by lag.
		for (Map.Entry<String, Object> entry : entrySet) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			sb.append("--");
			sb.append(boundary);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data;name=\"" + key + "\"" + "\r\n");
			sb.append("\r\n");
			sb.append(value + "\r\n");
		}
		buffer = sb.toString().getBytes();
		return buffer;
	}

	@Override
	public void initViews(View rootView) {
		contentEdit.setHint("请输入您的申诉理由↖(^ω^)↗(200字内)");
		rootView.findViewById(ViewIds.extraOptionsLayout).setVisibility(View.GONE);
	}
}

/*
 * Renders an official-account message card with its body text, send time, and an optional icon,
 * description and tips taken from the message's extra JSON. onDataChanged fills the views and
 * keeps the extra JSON and a target game id in fields. The click listener reads those fields to
 * either route the jump or show a toast asking the user to switch zone. parseParam accepts the
 * nested param as an object or as a JSON string. adjustIconHeight rescales the icon from the w and
 * h values in the same extra JSON.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号聊天item
 */
public class OfficialChatItemView extends ChatItemView {

	private LinearLayout container;
	private TextView timeText;
	private TextView contentText;
	private ImageView iconView;
	private TextView descText;
	private TextView tipsText;
	private View divider;
	
	/**
	 * Game id that the current sub-game must match before a click jumps; 0 means any game is
	 * accepted. Set from param.jumpGameId in onDataChanged and reset to 0 when the message has no
	 * extra JSON.
	 */
	private int jumpGameId;
	/**
	 * Extra JSON of the bound message, kept so the click listener can pass it to JumpRouter; while
	 * it is null a click returns without jumping or reporting.
	 */
	private JSONObject paramJson;

	private Context context;
	
	/**
	 * Lookup from jumpGameId to the zone name shown in the switch-zone toast.
	 */
	static final Map gameNames = new HashMap<Integer, String>(){{
		put(10011, "CF");
		put(20003, "CFM");
		put(10038, "CFHD");
	}};
	
	public OfficialChatItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdsLarge.officialChatItem;
	}

	@Override
	protected void initLayout() {
		container = (LinearLayout) findViewById(ChatResourceIds.officialContainer);
		contentText = (TextView) findViewById(ChatResourceIds.officialContent);
		timeText = (TextView) findViewById(ChatResourceIds.officialTime);
		iconView = (ImageView) findViewById(ChatResourceIds.officialIcon);
		descText = (TextView) findViewById(ChatResourceIds.officialDesc);
		tipsText = (TextView) findViewById(ChatResourceIds.officialTips);
		divider = findViewById(ChatResourceIds.officialDivider);
	}

	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		if (item == null || item.msgInfo == null)
			return;

		MsgInfo msg = item.msgInfo;
		// The message goes on the container tag and the inherited long-click listener is attached,
		// so long-press handling can tell which message was pressed.
		container.setTag(msg);
		container.setOnClickListener(clickListener);
		container.setOnLongClickListener(longClickListener);

		//文字
		contentText.setText(msg.f_content);
		//时间
		timeText.setText(DateUtil.formatDate(msg.f_createTime*1000L, new SimpleDateFormat("MM-dd HH:mm")));

		//额外参数
		paramJson = ChatMessageUtils.getMsgExtraJson(msg);
		// Without extra JSON the card shows placeholder dashes and hides the icon and divider.
		// jumpGameId is cleared so it can't keep the target of a previously bound message.
		if (paramJson == null) {
			divider.setVisibility(View.GONE);
			jumpGameId = 0;
			tipsText.setText("-");
			descText.setText("-");
			descText.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			return;
		}

		String iconUrl = paramJson.optString("icon");

		jumpGameId = 0;
		tipsText.setText("-");
		JSONObject param = parseParam(paramJson);
		if (param != null) {
			// optInt yields 0 when jumpGameId is missing, which the click listener treats as no
			// game restriction.
			jumpGameId = param.optInt("jumpGameId");
			
			String tips = param.optString("tips");
			if (!TextUtils.isEmpty(tips)) {
				tipsText.setText(tips);
			}
		}

		if (TextUtils.isEmpty(iconUrl)) {
			iconView.setVisibility(View.GONE);
		} else {
			ImageLoader.displayImage(iconUrl, iconView, VangoghConfigs.defaultOptions);
			// Unless the keepIconHeight resource is true, the icon height is recomputed from the
			// image's own w and h, so its aspect ratio follows the screen width.
			if (!ResourceAccess.getBoolean(AppContextHolder.getContext(), ChatDimenIds.keepIconHeight)) {
			   adjustIconHeight();
			}
			iconView.setVisibility(View.VISIBLE);
		}

		//内容
		String content = paramJson.optString("content");
		if (!TextUtils.isEmpty(content)) {
			descText.setText(content);
			descText.setVisibility(View.VISIBLE);
		} else {
			descText.setVisibility(View.GONE);
		}
		divider.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns param directly when it is a nested object, otherwise tries to parse it from a JSON
	 * string. Returns null when param is absent, empty or not valid JSON; a parse error is only
	 * printed.
	 */
	private static JSONObject parseParam(JSONObject json) {
		JSONObject object = json.optJSONObject("param");
		if (object == null) {
			//param为json字符串
			String str_param = json.optString("param");
			if (!TextUtils.isEmpty(str_param)) {
				try {
					object = new JSONObject(str_param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return object;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ChatResourceIds.officialContainer) {
				if (paramJson == null)
					return;
				
				int currentGameId = GameManager.getInstance().getCurrentSubGameId();
				// A message bound to another game only shows a toast naming that game from
				// gameNames. jumpGameId 0, or a match with the current sub-game id, routes through
				// JumpRouter with the whole extra JSON.
				if (jumpGameId != 0 && jumpGameId != currentGameId) {
					String name = (String) gameNames.get(jumpGameId);
					ToastUtil.makeText(context, "跳转失败，请切换到" + name + "专区后再试", Toast.LENGTH_SHORT).show();
					
				} else {
					JumpRouter.jumpWithJsonObject(context, paramJson);
				}
				
				//上报
				GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
				if (item.msgInfo != null) {
					ChatStatReporter.reportOfficialButton("22303", (int)item.msgInfo.f_fromRoleId, -1, gameItem.f_gameId, item.msgInfo.f_nickNameClickDesc + "");
					ChatStatReporter.reportMessageAsync("91000", item.msgInfo);
				}
			}
		}
	};

	/*
	 * 设置高度
	 */
	private void setIconHeight(int height) {
		// Does nothing before initLayout has found the icon view.
		if (null == iconView) {
			return;
		}
		ViewGroup.LayoutParams params = iconView.getLayoutParams();
		params.height = height;
		iconView.setLayoutParams(params);
	}

	/*
	 * 调整高度
	 */
	private void adjustIconHeight() {
		// Reads the extra JSON again from the message rather than using paramJson. Returns without
		// changes when w or h is missing or not positive, which leaves the layout's own height.
		if (null == item) {
			return;
		}
		if (null == item.msgInfo) {
			return;
		}
		JSONObject extra = ChatMessageUtils.getMsgExtraJson(item.msgInfo);
		if (null == extra) {
			return;
		}

		int width = extra.optInt("w");
		int height = extra.optInt("h");
		if (width <= 0 || height <= 0) {
			return;
		}

		// The height keeps the image's h/w ratio at the screen width minus 24dp. Example: w=600
		// and h=300 on a 1080px screen at density 3 (24dp = 72px) gives 300/600 × 1008 = 504px.
		int imageHeight = (int) (height * 1.0 / width * (NavBarUtils.getScreenWidth(getContext()) - DisplayUtils.dipToPx(getContext(), 24.0F)));
		setIconHeight(imageHeight);
	}
}

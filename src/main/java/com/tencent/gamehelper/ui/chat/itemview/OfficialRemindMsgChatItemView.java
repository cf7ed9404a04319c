/*
 * Renders a reminder message from an official account with body text, time, a tips line and an
 * optional emoji-rich content line, colored by whether it has been read. The message's extra JSON
 * decides which tips key and emoji links are used, depending on whether it is a locally combined
 * message. Binding marks the stored RemindMsg as read. A click looks up the same RemindMsg by
 * server id, jumps to its single or combined event path, writes isMsgRead into the message's extra
 * and announces the visit through EventCenter.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公众号组合事件通知类型消息显示控件
 */
public class OfficialRemindMsgChatItemView extends ChatItemView {

	private LinearLayout container;
	private TextView timeText;
	private TextView contentText;
	private TextView emojiText;
	private TextView tipsText;

	private Context context;

	public OfficialRemindMsgChatItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIdsLarge.officialRemindMsgChatItem;
	}

	@Override
	protected void initLayout() {
		container = (LinearLayout) findViewById(ChatResourceIds.officialContainer);
		contentText = (TextView) findViewById(ChatResourceIds.remindContent);
		timeText = (TextView) findViewById(ChatResourceIds.remindTime);
		emojiText = (TextView) findViewById(ChatResourceIds.remindEmojiText);
		tipsText = (TextView) findViewById(ChatResourceIds.remindTips);
	}

	@Override
	protected void onDataChanged() {
		super.onDataChanged();
		if (item == null || item.msgInfo == null) {
			return;
		}

		MsgInfo msg = item.msgInfo;
		container.setTag(msg);
		container.setOnClickListener(clickListener);
		container.setOnLongClickListener(longClickListener);

		//文字
		contentText.setText(msg.f_content);
		//时间
		timeText.setText(DateUtil.formatDate(msg.f_createTime*1000L, new SimpleDateFormat("MM-dd HH:mm")));

		JSONObject extra = ChatMessageUtils.getMsgExtraJson(msg);
		if (null != extra) {
			//看表情资源是否有值
			boolean isLocalCombineMsg = false;
			// isLocalCombineMsg is read from the top-level extra, but only when a param object
			// exists. Without param the tips text is left unchanged and no emoji links are used.
			JSONObject param = extra.optJSONObject("param");
			String emojiStr = "";
			if (null != param) {
				isLocalCombineMsg = extra.optBoolean("isLocalCombineMsg");
				// Combined messages use the mergeTips key and show no emoji links; other messages
				// use tips and the links string.
				if (!isLocalCombineMsg) {
					emojiStr = param.optString("links");
				}
				String tips = param.optString(isLocalCombineMsg ? "mergeTips" : "tips");
				if (!TextUtils.isEmpty(tips)) {
					tipsText.setText(tips);
				} else {
					// Empty or missing tips fall back to the remindDefaultTips string resource.
					tipsText.setText(context.getString(ResourceIdsSecondary.remindDefaultTips));
				}
			}


			//判断表情资源是否有值
			int textSize = (int) context.getResources().getDimension(ChatIntegerIds.emojiSize);
			String content = extra.optString("content");
			// Emoji images are sized to the emojiSize dimension. An empty parse result hides the
			// whole emoji layout instead of leaving an empty line.
			CharSequence res = EmojiParser.loadEmojiTextNoView(content, emojiStr, textSize, textSize);
			if (!TextUtils.isEmpty(res)) {
				findViewById(ChatResourceIds.remindEmojiLayout).setVisibility(View.VISIBLE);
				emojiText.setText(res);
			} else {
				findViewById(ChatResourceIds.remindEmojiLayout).setVisibility(View.GONE);
			}

			//已读与未读使用不同颜色
			int msgColor = 0;
			int contentColor = 0;
			// Read reminders use one color for tips, body and emoji line. Unread ones use a title
			// color for tips and body and a separate content color for the emoji line. The flag is
			// isMsgRead, which onRemindClick writes.
			if (extra.optBoolean("isMsgRead")) {
				msgColor = getResources().getColor(ChatColorIds.remindRead);
				contentColor = msgColor;
			} else {
				msgColor = getResources().getColor(ChatColorIds.remindUnreadTitle);
				contentColor = getResources().getColor(ChatColorIds.remindUnreadContent);
			}

			tipsText.setTextColor(msgColor);
			contentText.setTextColor(msgColor);
			emojiText.setTextColor(contentColor);
		} else {
			findViewById(ChatResourceIds.remindEmojiLayout).setVisibility(View.GONE);
		}

		//获取RemindMsg对象
		RemindMsg message = RemindMsgStorage.getInstance().getRemindMsgBySvrId(item.msgInfo.f_svrId);
		// Only a bind that finds f_read at 0 writes to storage. This RemindMsg read flag is
		// separate from the isMsgRead value in the message extra that picks the colors.
		if (null != message && message.f_read == 0) {
			//第一次加载设置本条消息的读取状态为已读
			message.f_read = 1;
			RemindMsgStorage.getInstance().addOrUpdate(message);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ChatResourceIds.officialContainer) {
				onRemindClick();
				//上报，点击查看按钮
				GameStat.reportEvent("600", "23431");
			}
		}
	};

	/*
	 * 点击处理
	 */
	private void onRemindClick() {
		// Does nothing when no RemindMsg is stored for this server id; the listener still reports
		// the click.
		RemindMsg remindMsg = RemindMsgStorage.getInstance().getRemindMsgBySvrId(item.msgInfo.f_svrId);
		MsgInfo msg = item.msgInfo;

		if (remindMsg != null) {
			JSONObject extra = ChatMessageUtils.getMsgExtraJson(item.msgInfo);
			String path = remindMsg.f_singleEvent;
			// The jump goes to the single-event path unless the extra marks a locally combined
			// message, in which case it goes to the combined-event path.
			boolean isLocalCombineMsg = false;
			if (null != extra) {
				isLocalCombineMsg = extra.optBoolean("isLocalCombineMsg");
				if (isLocalCombineMsg) {
					path = remindMsg.f_combineEvent;
				}
			}
			//跳转
			GameItem gameItem = GameStorage.getInstance().getItemByGameId(remindMsg.f_gameId);
			JumpRouter.jumpWithJson(context, path, gameItem);
			//修改本条消息为已读
			Map emojiExtra = new HashMap();
			emojiExtra.put("gameId", remindMsg.f_gameId);
			emojiExtra.put("isMsgRead", true);
			// gameId and isMsgRead=true are merged into the message's emoji-links field, so the
			// next bind shows read colors.
			msg.f_emojiLinks = ChatMessageUtils.mergeEmojiExtra(extra, msg.f_emojiLinks, emojiExtra);
			// After saving, the visit event carries the reminder's message type and the extra
			// re-read from the updated message, so listeners see isMsgRead set.
			MsgStorage.getInstance().addOrUpdate(msg);
			//通知该提醒消息已被查看
			EventCenter.getInstance().postEventWithData(EventId.ON_REMIND_MSG_VISITED, new Object[]{remindMsg.f_messageType, ChatMessageUtils.getMsgExtraJson(msg)});
        }
	}
}

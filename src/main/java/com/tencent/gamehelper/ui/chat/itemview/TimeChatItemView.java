/*
 * Shows a timestamp separator in the chat list. item.state 0 shows both the row and its text, type
 * 1 hides them, and the label is built from item.roleId, the time in seconds that the placeholder
 * constructor stores there.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeChatItemView extends ChatItemView {
    public TextView timeView;

    public TimeChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        if (item.state == 0) {
            setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        } else if (item.state == 1) {
            setVisibility(GONE);
            timeView.setVisibility(GONE);
        }
        // Seconds are multiplied by 1000 to get milliseconds. Output from formatTime without "年"
        // is treated as a relative label. "昨天" and "前天" get the HH:mm time appended after a tab,
        // "大前天" becomes month-day plus time, and anything else becomes HH:mm alone.
        Date date = new Date(item.roleId * 1000L);
        String datestr = DateUtil.formatTime(item.roleId * 1000L, new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"));
        if (!datestr.contains("年")) {
            if ("昨天".equals(datestr))
                datestr = "昨天" + "\t" + new SimpleDateFormat("HH:mm").format(date);
            else if ("前天".equals(datestr))
                datestr = "前天" + "\t" + new SimpleDateFormat("HH:mm").format(date);
            else if ("大前天".equals(datestr)) {
                datestr = new SimpleDateFormat("MM-dd HH:mm").format(date);
            } else {
                datestr = new SimpleDateFormat("HH:mm").format(date);
            }
        }
        timeView.setText(datestr);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutTime;
    }

    @Override
    protected void initLayout() {
        timeView = ((TextView) findViewById(ChatResourceIds.timeText));
    }
}

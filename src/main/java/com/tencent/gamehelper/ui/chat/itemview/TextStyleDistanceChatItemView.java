/*
 * Renders a one-line notice that someone sent a distance check. onDataChanged builds a single
 * spannable in contentText: the sender name (cut to 16 characters) followed by " : " in a
 * highlight or grey colour, two fixed blue segments, and for a failed send (f_status 2) a 15dp
 * fail icon. The message is stored as contentText's tag. Clicking a failed message opens a resend
 * dialog. Clicking any other message goes through distanceClickListener, which checks location
 * permission before starting ChatDistanceActivity.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.CommonUtils;

import kotlin.Unit;

public class TextStyleDistanceChatItemView extends ChatItemView {

    private TextView nameText;

    private TextView contentText;

    public TextStyleDistanceChatItemView(Context context) {
        super(context);
        itemContext = context;
    }

    /**
     * Constructor context, used for the resend dialog and for the dp-to-pixel conversion of the
     * fail icon.
     */
    private Context itemContext;
    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.chatItemTextStyle;
    }

    @Override
    protected void initLayout() {
        nameText = (TextView) findViewById(ChatResourceIds.nameText);
        contentText = (TextView) findViewById(ChatResourceIds.styleContentText);
    }

    /**
     * Unlike the text rows, this always resends with a report, whatever f_msgType is.
     */
    private Unit openMessage(MsgInfo msgInfo) {
        ChatModel.resendMsgWithReport(msgInfo);
        return null;
    }

    private void onDistanceClick(View view) {
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(itemContext, () -> openMessage(msgInfo));
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        MsgInfo msg = item.msgInfo;
        // 截断一下最长16个字符.16+...+空格
        String name = msg.f_fromRoleName + "";
        // Names longer than 16 characters keep their first 16 and gain "...". A 20-character name
        // becomes 19 characters, and then 22 once " : " is added. A null name arrives here as
        // "null".
        if (name.length() > 16) {
            name = name.substring(0, 16) + "...";
        }
        String textName = name + " : ";
        nameText.setText(textName);
        // Fully transparent, so nameText keeps its size in the layout while the visible, coloured
        // name is drawn at the start of contentText.
        nameText.setTextColor(0x00000000);
        // highlightName picks between two opaque ARGB colours for the name prefix only; the
        // following segments have their own fixed colour.
        int nameColor = item.isSelf ? 0xFFF95A08 : 0xFF575757;
        SpannableStringBuilder builder = new SpannableStringBuilder(textName);
        builder.setSpan(new ForegroundColorSpan(nameColor), 0, textName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString linkSpan = new SpannableString("发了一次测距离");
        linkSpan.setSpan(new ForegroundColorSpan(0xFF5CBCED), 0, linkSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(linkSpan);
        SpannableString middleSpan = new SpannableString("【看看我们的距离】");
        middleSpan.setSpan(new ForegroundColorSpan(0xFF5CBCED), 0, middleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);
        // 发送失败的图片展示
        if (msg.f_status == 2) {
            // The fail drawable gets explicit 15dp square bounds because ImageSpan draws the
            // drawable at its bounds; without them it would have no size.
            Drawable imgDrawable = getResources().getDrawable(ResourceIdsPrimary.sendFailIcon);
            int perm = DensityUtils.dpToPx(itemContext, 15f);
            imgDrawable.setBounds(0, 0, perm, perm);
            // The span's placeholder characters are covered by the ImageSpan, so only the icon
            // appears after the text.
            SpannableString imgSpan = new SpannableString("图片");
            ImageSpan imgTag = new ImageSpan(imgDrawable);
            imgSpan.setSpan(imgTag, 0, imgSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(imgSpan);
        }
        contentText.setText(builder);

        Object param = item.msgInfo;
        contentText.setTag(param);
        // A failed message routes its click to the resend dialog. Any other status routes it to
        // the distance screen. Either way the long-click listener is attached.
        if (msg.f_status == 2) {
            contentText.setOnClickListener(view -> onDistanceClick(view));
        } else {
            contentText.setOnClickListener(distanceClickListener);
        }
        contentText.setOnLongClickListener(longClickListener);
    }

    /**
     * Shared click handler. It returns without action unless the view's tag is a MsgInfo and the
     * view belongs to a BaseActivity. Once permission is granted it starts the distance screen
     * with friendShip, or with an array of the four contact and role fields when friendShip is
     * null. A denial does nothing.
     */
    private View.OnClickListener distanceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Activity activity = CommonUtils.findActivity(v);
            if (v == null || v.getTag() == null || !(v.getTag() instanceof MsgInfo) || activity == null || !(activity instanceof BaseActivity)) {
                return;
            }
            final MsgInfo msg = (MsgInfo) v.getTag();
            ChatDistanceActivity.checkLocationPermission((BaseActivity) activity, new ChatDistanceActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    ChatDistanceActivity.start((BaseActivity) activity, msg, friendShip != null ? friendShip : new Object[]{mySelfContact, role, userContact, contact});
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };
}

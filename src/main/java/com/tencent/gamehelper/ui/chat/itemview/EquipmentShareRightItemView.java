/*
 * Shows a shared equipment card in a chat: the message's f_equipRecommendInfo JSON is parsed into
 * an EquipmentShareInfo, whose text fields fill the card and whose two icon maps feed a fixed
 * twelve-cell grid. onDataChanged binds the avatar, then the header, then the card, then the send
 * status, and the status step acts only when item.state is 52. A tap on the detail area or on any
 * grid cell opens the equipment URL and reports a chat room event. At status 2 a tap on the item
 * offers a resend, whose kind depends on the message type.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.entity.ProfileConverter;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.equipment.EquipmentShareInfo;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.HashMap;

import kotlin.Unit;

public class EquipmentShareRightItemView extends ChatItemView {
    /**
     * Reparsed on every bind and null when the JSON cannot be parsed; onDetailClick does nothing
     * while it is null.
     */
    private EquipmentShareInfo equipInfo;
    private ProgressBar progressBar;
    private ImageView failIcon;
    private View detailView;
    private TextView nameText;
    private ImageView equipIcon;
    private TextView professionText;
    private TextView attackText;
    private TextView gainText;

    private RecyclerView picRecycler;
    private EquipPicAdapter picAdapter;

    public EquipmentShareRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * After opening equipInfo.url, the event is reported with the parent group's contact when
     * friendShip is a sub-hall and with the work contact otherwise; nothing is reported when
     * friendShip is null or a contact lookup returns null.
     */
    private void onDetailClick() {
        if (equipInfo == null) {
            return;
        }
        PageRouter.openUrlWithBundle(getContext(), equipInfo.url, null);
        if (friendShip != null) {
            Contact workContact = ContactManager.getInstance().getContact(friendShip.f_roleId);
            if (workContact != null) {
                if (RoleFriendShip.isSubHall(friendShip)) {
                    Contact parentContact = ContactManager.getInstance().getContact(workContact.f_parentGroupId);
                    if (parentContact != null) {
                        ChatStatReporter.reportChatroomEvent91023(parentContact.f_roleId, parentContact.f_roleName, equipInfo.fameValue, equipInfo.title);
                    }
                } else {
                    ChatStatReporter.reportChatroomEvent91023(workContact.f_roleId, workContact.f_roleName, equipInfo.fameValue, equipInfo.title);
                }
            }
        }
    }

    /**
     * Types 0, 1, 4 and 5 resend with a report, type 3 resends without one, and any other type
     * does nothing; the null return serves as the Unit result of the dialog callback.
     */
    private Unit handleMsgAction(MsgInfo msgInfo) {
        if (msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5
        ) {
            ChatModel.resendMsgWithReport(msgInfo);
        } else if (msgInfo.f_msgType == 3) {
            ChatModel.resendMsg(msgInfo);
        }
        return null;
    }

    private void onFailedClick(View view) {
        // Reads the message at tap time, so the dialog resends whatever is bound then.
        final MsgInfo msgInfo = item.msgInfo;
        ChatUtils.showResendDialog(context, () -> handleMsgAction(msgInfo));
    }

    private void bindMsgByType(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        // Group id 0 always binds the self header; in a group only type 0 binds one, chosen by
        // whether the rank is 5, so other types in a group get no header.
        if (msgInfo.f_groupId == 0) {// 好友单聊消息
            bindSelfMessage(msgInfo);
        } else if (msgInfo.f_msgType == 0) {
            if (msgInfo.f_fromRoleRank == 5) {
                bindOtherMessage(msgInfo);
            } else {
                bindGroupMessage(msgInfo);
            }
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        if (item == null || item.msgInfo == null) {
            return;
        }
        final MsgInfo msgInfo = item.msgInfo;
        bindAvatar(ProfileConverter.createFromMsgInfo(msgInfo), avatarGroup);
        bindMsgByType(msgInfo);
        bindEquipInfo(item.msgInfo.f_equipRecommendInfo);
        bindStatus();
    }

    /**
     * When parsing fails only the grid is reset, to empty maps that show twelve placeholders,
     * while the texts and role icon keep what the last bind set. For example, buff 0 with
     * fameValue 300 shows 名望值: 300 in gainText, while buff 15 shows 总增益量: 15.
     */
    protected void bindEquipInfo(String content) {
        equipInfo = EquipmentShareInfo.fromJson(content);
        if (equipInfo == null) {
            picAdapter.setData(null, null);
            return;
        }
        nameText.setText(equipInfo.title);
        professionText.setText("职业: " + equipInfo.jobName);
        attackText.setText("总攻击强化: " + equipInfo.damage);
        if (equipInfo.buff > 0) {
            gainText.setText("总增益量: " + equipInfo.buff);
        } else {
            gainText.setText("名望值: " + equipInfo.fameValue);
        }
        // The tag is set here, but onDetailClick reads the equipInfo field rather than this tag.
        detailView.setTag(equipInfo);
        ImageLoader.loadImage(equipInfo.roleIcon, equipIcon);
        picAdapter.setData(equipInfo.normalEquipIcons, equipInfo.fusionEquipIcons);
    }

    /**
     * Status 0 and any unlisted value fall into default and hide both indicators; 1 shows the
     * progress bar; 2 shows the fail icon and makes a tap on the item open the resend dialog. When
     * item.state is not 52 nothing here runs, so the item listener and indicators keep their
     * earlier state.
     */
    protected void bindStatus() {
        if (item.state != 52) {
            return;
        }
        setOnClickListener(null);
        switch (item.msgInfo.f_status) {
            default:
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(VISIBLE);
                failIcon.setVisibility(INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(INVISIBLE);
                failIcon.setVisibility(VISIBLE);
                setOnClickListener(this::onFailedClick);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsLarge.layoutEquipRight;
    }

    @Override
    protected void initLayout() {
        bindViews();
        progressBar = findViewById(ChatResourceIds.sendProgress);
        failIcon = findViewById(ChatResourceIds.sendFailIcon);
        contentView = findViewById(ChatResourceIds.contentLayout);
        nameText = findViewById(ChatResourceIds.equipTitleText);
        equipIcon = findViewById(ChatResourceIds.equipRoleIcon);
        professionText = findViewById(ChatResourceIds.equipJobText);
        attackText = findViewById(ChatResourceIds.equipDamageText);
        gainText = findViewById(ChatResourceIds.equipBuffText);
        detailView = findViewById(ChatResourceIds.equipDetailLayout);
        detailView.setFocusable(true);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onDetailClick();
            }
        });
        picRecycler = findViewById(ChatResourceIds.equipPicList);
        // Six columns with the adapter's fixed twelve cells give two rows.
        picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 6));
        // The cell position is ignored, so every picture tap behaves like a tap on the detail
        // area.
        picAdapter = new EquipPicAdapter(new OnPicClickListener() {
            @Override
            public void onPicClick(int pos) {
                onDetailClick();
            }
        });
        picRecycler.setAdapter(picAdapter);
    }

    /**
     * Both maps hold URLs keyed by a cell's one-based position as a string, and their values are
     * cast to String when read.
     */
    public class EquipPicAdapter extends RecyclerView.Adapter<EquipPicViewHolder> {
        private HashMap picUrls;
        private HashMap tipUrls;
        private ImageConfig imageOptions = new ImageConfig().setPlaceholderImage(ResourceIdsPrimary.placeholderImage);
        private OnPicClickListener itemClickListener;

        public EquipPicAdapter(OnPicClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public EquipPicViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsLarge.layoutEquipPicItem, parent, false);
            // One listener is made per created view; it takes the position from the Integer tag
            // that onBindViewHolder sets, so it needs no reference to the holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            itemClickListener.onPicClick((Integer)tag);
                        }
                    }
                }
            });
            return new EquipPicViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EquipPicViewHolder holder, int position) {
            // Cell 0 looks up key 1 and cell 11 key 12. The maps must be set through setData
            // before any binding, which bindEquipInfo does on every data change. A tag icon is
            // shown only over a cell that has a picture.
            holder.itemView.setTag(position);
            String key = String.valueOf(position + 1);
            String pic = (String)picUrls.get(key);
            if (!TextUtils.isEmpty(pic)) {
                ImageLoader.loadImageWithConfig(pic, holder.picView, imageOptions);
                pic = (String)tipUrls.get(key);
                if (!TextUtils.isEmpty(pic)) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(pic, holder.tagView);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            } else {
                holder.picView.setImageResource(ResourceIdsPrimary.placeholderImage);
                holder.tagView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Always twelve cells whatever the map sizes, so keys above 12 are never shown and
            // missing keys show the placeholder.
            return 12;
        }

        public void setData(HashMap pics, HashMap tips) {
            // A null map becomes an empty one so onBindViewHolder can look keys up without null
            // checks; then every cell is rebound.
            picUrls = pics;
            if (picUrls== null) {
                picUrls = new HashMap();
            }
            tipUrls = tips;
            if (tipUrls == null) {
                tipUrls = new HashMap();
            }
            notifyDataSetChanged();
        }
    }

    public static class EquipPicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        public ImageView tagView;

        public EquipPicViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(ChatResourceIds.equipPicImage);
            tagView = itemView.findViewById(ChatResourceIds.equipTagImage);
        }
    }

    /**
     * pos is the adapter position stored in the tapped cell's tag.
     */
    public interface OnPicClickListener {
        void onPicClick(int pos);
    }
}

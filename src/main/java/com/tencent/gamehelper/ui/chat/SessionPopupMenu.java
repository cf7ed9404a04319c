/*
 * Builds the long-press popup for one chat session row, offering pin/unpin, delete and, for
 * private sessions, a remark action. The constructor inflates the menu, hides the rows it never
 * uses and wires each visible row. Folder sessions keep only the pin row. Each action writes its
 * change straight to the storage and manager singletons, dismisses the popup and then clears the
 * stored context. showAt measures the content and places it relative to an anchor view.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.common.util.Callback;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.chat.ChatLayoutIds;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.RemarkRouter;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class SessionPopupMenu {
    /**
     * Invoked with the deleted session after a delete; the delete still happens when it is null.
     */
    private Callback onDeleteListener;
    private Context context;
    private Session session;
    private PopupWindow popupWindow;

    /**
     * Created by showProgressDialog and read by cancelProgressDialog; both touch it only inside
     * runnables posted to the main thread.
     */
    private TGTProgressDialog progressDialog;

    public SessionPopupMenu(final Context context, final Session session) {
        this.context = context;
        this.session = session;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        final View contentView = inflater.inflate(ChatLayoutIds.sessionPopupMenu, null);
        // Rows three to five and their dividers are hidden for every session, so the menu shows at
        // most pin, remark and delete.
        contentView.findViewById(ChatResourceIds.dividerThree).setVisibility(View.GONE);
        contentView.findViewById(ChatResourceIds.menuItemFour).setVisibility(View.GONE);
        contentView.findViewById(ChatResourceIds.dividerFour).setVisibility(View.GONE);
        contentView.findViewById(ChatResourceIds.menuItemFive).setVisibility(View.GONE);
        contentView.findViewById(ChatResourceIds.deleteItem).setBackgroundResource(ResourceIdsPrimary.menuItemBackground);
        // 7dp is converted to pixels with the application context rather than the constructor's
        // context, then applied on all four sides of the delete row.
        int paddingWidth = DensityUtils.dp2px(AppContextHolder.getContext(), 7.0f);
        contentView.findViewById(ChatResourceIds.deleteItem).setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
        // The final true makes the window focusable. Together with outside-touchable and a
        // non-null background, this lets a tap outside the popup close it.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        // A colour of 0 gives a fully transparent background. Its only role is to satisfy
        // PopupWindow's need for a background before outside touches dismiss it.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        TextView topView = (TextView) contentView.findViewById(ChatResourceIds.pinItem);
        // A positive pin time means the session is pinned, so the row offers to unpin; zero or
        // less offers to pin.
        if (this.session.f_pushTopTime > 0) {
            topView.setText(this.context.getResources().getString(ResourceIdsSecondary.cancelStickTop));
        } else {
            topView.setText(this.context.getResources().getString(ResourceIdsSecondary.stickTop));
        }
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != SessionPopupMenu.this.session){
                    // Pin state is kept on the session and also in the contact properties keyed by
                    // role id, owning role id and session type. A blank record with those keys is
                    // made when none exists.
                    ContactProperties properties = ContactPropertiesManager.getInstance().getContactProperties(SessionPopupMenu.this.session.f_roleId, SessionPopupMenu.this.session.f_belongRoleId, SessionPopupMenu.this.session.f_sessionType);
                    if(null == properties){
                        properties = new ContactProperties();
                        properties.f_roleId = SessionPopupMenu.this.session.f_roleId;
                        properties.f_belongToRoleId = SessionPopupMenu.this.session.f_belongRoleId;
                        properties.f_properType = SessionPopupMenu.this.session.f_sessionType;
                    }
                    // For session type 10 outside isDNFIP mode, the owning id is replaced with the
                    // current game's id, or -1 when there is no current game.
                    if (SessionPopupMenu.this.session.f_sessionType == 10 && !GameManager.isDNFIP()) {
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        properties.f_belongToRoleId = gameItem == null ? -1 : gameItem.f_gameId;
                    }
                    // Toggles the pin. Unpinning writes 0; pinning writes the current time in
                    // whole seconds (milliseconds divided by 1000). The same value goes to both
                    // the session and the properties so the two stay in step.
                    if (SessionPopupMenu.this.session.f_pushTopTime > 0) {
                        SessionPopupMenu.this.session.f_pushTopTime = 0;
                        properties.f_pushTopTime = SessionPopupMenu.this.session.f_pushTopTime;
                    } else {
                        SessionPopupMenu.this.session.f_pushTopTime = System.currentTimeMillis() / 1000;
                        properties.f_pushTopTime = SessionPopupMenu.this.session.f_pushTopTime;
                    }
                    // Both records are persisted before the popup closes, so the list sees the new
                    // pin state on its next read.
                    SessionStorage.getInstance().update(SessionPopupMenu.this.session);
                    ContactPropertiesStorage.getInstance().addOrUpdate(properties);
                    popupWindow.dismiss();
                    SessionPopupMenu.this.context = null;
                }
            }
        });
        // The remark row and its divider start hidden; they are shown again further down only for
        // private sessions.
        contentView.findViewById(ChatResourceIds.remarkItem).setVisibility(View.GONE);
        contentView.findViewById(ChatResourceIds.dividerTwo).setVisibility(View.GONE);
        // For a folder, only the pin row stays visible and gets the single-item background. The
        // early return skips the delete and remark wiring entirely.
        if (SessionMgr.getInstance().isFolder(session.f_sessionType)) {
            contentView.findViewById(ChatResourceIds.menuDecor).setVisibility(View.GONE);
            contentView.findViewById(ChatResourceIds.dividerOne).setVisibility(View.GONE);
            contentView.findViewById(ChatResourceIds.deleteItem).setVisibility(View.GONE);
            contentView.findViewById(ChatResourceIds.pinItem).setBackgroundResource(ResourceIdsPrimary.menuItemSingleBackground);
            return;
        }
        TextView deleteView = (TextView) contentView.findViewById(ChatResourceIds.deleteItem);
        deleteView.setText(context.getString(ResourceIdsSecondary.delete));
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != SessionPopupMenu.this.session) {
                    // Messages are removed before the session row. The listener then receives the
                    // same session object so the list can drop that entry.
                    MsgStorage.getInstance().delMsgBySession(SessionPopupMenu.this.session);
                    SessionStorage.getInstance().del(SessionPopupMenu.this.session);
                    if (SessionPopupMenu.this.onDeleteListener != null) {
                        SessionPopupMenu.this.onDeleteListener.callback(SessionPopupMenu.this.session);
                    }
                    popupWindow.dismiss();
                    SessionPopupMenu.this.context = null;
                }
            }
        });

        // Only private sessions get the remark row and its divider back.
        if (SessionMgr.getInstance().isPrivateSession(session)) {
            TextView remarkView = (TextView) contentView.findViewById(ChatResourceIds.remarkItem);
            remarkView.setVisibility(View.VISIBLE);
            contentView.findViewById(ChatResourceIds.dividerTwo).setVisibility(View.VISIBLE);
            remarkView.setText("备注");
            remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 0 and 8 need the contact's user id for the remark screen. If the
                    // contact is not cached, a progress dialog is shown and a contact-info request
                    // is sent; the contact is read again when it ends. Types 1 and 9 open the
                    // remark screen by role id alone. Any other type opens nothing but still
                    // closes the popup.
                    if(session.f_sessionType==0
                            || session.f_sessionType==8){
                        Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                        if (null == contact) {
                            showProgressDialog(SessionPopupMenu.this.context,"操作中...");
                            BaseNetScene getFriends = ChatProviders.getUiFactory().createContactInfoScene(session.f_roleId);
                            getFriends.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int netId, int errCode, String errMsg, JSONObject responseJson, Object extra) {
                                    cancelProgressDialog();
                                    // Success needs both netId and errCode to be 0. Even then, the
                                    // screen opens only if the reload filled the contact cache;
                                    // otherwise errMsg is toasted.
                                    if (netId == 0 && errCode == 0){
                                        Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                                        if(null != contact){
                                            RemarkRouter.startRemarkWithTitle(context,contact.f_userId,session.f_roleId);
                                        }
                                    }else{
                                        TGTToast.showToast(context, errMsg, 0);
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(getFriends);
                        }else{
                            RemarkRouter.startRemarkWithTitle(SessionPopupMenu.this.context,contact.f_userId, session.f_roleId);
                        }
                    }else if(session.f_sessionType==1
                            || session.f_sessionType==9){
                        RemarkRouter.startRemark(SessionPopupMenu.this.context, session.f_roleId);
                    }
                    // The popup closes right away, without waiting for the contact request to
                    // finish.
                    popupWindow.dismiss();
                    SessionPopupMenu.this.context = null;
                }
            });
        }
    }

    /**
     * Posted to the main thread so it can be called from the network callback. It only cancels a
     * dialog that exists and is showing, and any exception is printed rather than thrown.
     */
    private void cancelProgressDialog() {
        com.tencent.common.util.thread.MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread. It first asks for any earlier dialog to be cancelled, then stores
     * the newly shown dialog in progressDialog.
     */
    private void showProgressDialog(final Context context, final String msg) {
        com.tencent.common.util.thread.MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    progressDialog = TGTProgressDialog.show(context, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showAt(View anchor) {
        View contentView = popupWindow.getContentView();
        // An UNSPECIFIED measure with size 0 lets the content take its natural size, which is
        // needed before the popup has been laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // centre horizontally over the anchor, placed above it
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - contentView.getMeasuredWidth()) / 2, 0 - anchor.getHeight() - contentView.getMeasuredHeight());
    }
}

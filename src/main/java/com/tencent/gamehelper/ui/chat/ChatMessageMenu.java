/*
 * Builds a popup menu for one chat message and shows it above the message view. Each of the three
 * constructors checks its inputs, returns early without creating the popup when they don't fit,
 * and otherwise decides which of five items (copy, delete, report, kick, host invite or move-down)
 * are visible and which listener each uses. Visibility depends on who sent the message, the
 * viewer's group rights and the message type. arrangeMenuItems then styles whatever remains
 * visible. Clicks either act locally (clipboard, storage delete, report route) or send a network
 * scene through EventDispatcher, whose callback shows a toast or a punishment dialog, and every
 * action dismisses the popup.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatColorIds;
import com.tencent.gamehelper.biz.chat.ChatDimenIds;
import com.tencent.gamehelper.biz.chat.ChatDrawableIds;
import com.tencent.gamehelper.biz.chat.ChatStringIds;
import com.tencent.gamehelper.biz.chat.ChatViewIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ForbiddenSettingScene;
import com.tencent.gamehelper.netscene.KickOutBtGroupScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupHostScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.ChatMangeDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageMenu
{
    private Context context;
    private MsgInfo msgInfo;
    /**
     * Stays null when a constructor returns early, and showMenu checks for that; listeners only
     * dereference it from views inside the popup, so they can't run without it.
     */
    private PopupWindow popupWindow;
    /**
     * Set through setItemView after construction and possibly never. reportMessage reads the
     * item's origin data from it and the punishment dialog receives it, so both must tolerate
     * null.
     */
    private ChatItemView itemView;
    private Role role;
    private Contact contact;
    /**
     * Only the first constructor assigns this; in the other two it stays null and is passed to the
     * punishment dialog as such.
     */
    private RoleFriendShip friendShip = null;
    private AppContact appContact;
    /**
     * Used only in the null check of the second constructor; the menu itself never reads it.
     */
    private AppContact targetAppContact;
    /**
     * Only checked for null by the third constructor and not read afterwards.
     */
    private OfficialAccountsItem officialAccount;

    /**
     * Menu for role-based chats, where report may become mute and kick and host actions can
     * appear.
     */
    public ChatMessageMenu(Context context, MsgInfo msgInfo, Contact contact, Role role, RoleFriendShip roleFriendShip)
    {
        this.context = context;
        this.msgInfo = msgInfo;
        this.contact = contact;
        this.role = role;
        this.friendShip = roleFriendShip;
        // Only messages with f_msgType 0 and a known friendship get a menu; otherwise popupWindow
        // stays null and showMenu does nothing.
        if (this.contact == null || this.msgInfo == null
                || this.msgInfo.f_msgType != 0 || friendShip == null)
        {
            return;
        }
        // 0 stands for "no role", and the sender check below needs a non-zero id, so a missing
        // role can't match a sender whose role id is also 0.
        long roleId = 0;
        if (this.role != null)
            roleId = this.role.f_roleId;
        View view = LayoutInflater.from(this.context).inflate(ResourceIdsLarge.chatMenuPopup, null);
        // The last argument makes the popup focusable, and the transparent background set below is
        // what lets outside touches close it on older platform versions.
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView copyTextView = (TextView) view.findViewById(ChatViewIds.menuCopy);
        TextView deleteTextView = (TextView) view.findViewById(ChatViewIds.menuDelete);
        TextView reportTextView = (TextView) view.findViewById(ChatViewIds.menuReport);
        TextView kickTextView = (TextView) view.findViewById(ChatViewIds.menuKick);
        TextView inviteTextView = (TextView) view.findViewById(ChatViewIds.menuHost);

        // These are defaults: later branches may relabel the report and host views and swap their
        // listeners, or hide them.
        copyTextView.setOnClickListener(copyListener);
        deleteTextView.setOnClickListener(deleteListener);
        reportTextView.setOnClickListener(reportListener);
        inviteTextView.setOnClickListener(moveDownListener);

        // Any positive f_belongToAdmin counts as master; a value above 1 also unlocks kicking
        // through the punishment dialog.
        boolean isGroupMaster = false;
        if (this.contact.f_belongToAdmin > 0)
            isGroupMaster = true;

        // Own message, matched either by role id or by the account user id parsed safely from its
        // string form. Only copy (if allowed) and delete stay visible.
        if ((roleId != 0 && roleId == msgInfo.f_fromRoleId) || msgInfo.f_fromUserId == StringUtil.parseLongSafe(AccountManager.getUserId()))
        {
            copyTextView.setOnClickListener(copyListener);
            // Copy is hidden for non-text types, and also for text when the resource flag
            // restricts it to masters and the viewer isn't one.
            if (!isMenuItemEnabled(isGroupMaster, msgInfo.f_type))
            {
                copyTextView.setVisibility(View.GONE);
                view.findViewById(ChatViewIds.dividerCopy).setVisibility(View.GONE);
            }
            reportTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
            kickTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerKick).setVisibility(View.GONE);
            inviteTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerHost).setVisibility(View.GONE);
        } else
        {
            if (!isMenuItemEnabled(isGroupMaster, msgInfo.f_type))
            {
                copyTextView.setVisibility(View.GONE);
                view.findViewById(ChatViewIds.dividerCopy).setVisibility(View.GONE);
            }

            // Counts how many ways the kick item was configured; the kick view is shown at the end
            // only when this is non-zero.
            int count = 0;

            // Group messages only; private messages always fall through to a plain report item.
            if (msgInfo.f_groupId > 0)
            {
                // Owner path: when the contact's owner is the viewer's role and the friendship
                // type is 13, report is hidden and kick goes through jobListener, which sends the
                // removal request without a dialog.
                if (this.contact.f_owner == roleId && roleFriendShip.f_type == 13)
                {
                    reportTextView.setVisibility(View.GONE);
                    view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
                    kickTextView.setText(this.context.getString(ChatStringIds.textKick));
                    kickTextView.setOnClickListener(jobListener);
                    count++;
                } else if (isGroupMaster)
                {
                    // Only f_belongToAdmin above 1 can kick; the report view is still turned into
                    // mute for every master.
                    if (this.contact.f_belongToAdmin > 1)
                    {
                        kickTextView.setText(this.context.getString(ChatStringIds.textKick));
                        kickTextView.setOnClickListener(kickListener);
                        count++;
                    }
                    // The report view is reused as the mute item, so the later report checks also
                    // apply to mute.
                    reportTextView.setText(this.context.getString(ChatStringIds.textMute));
                    reportTextView.setOnClickListener(muteListener);
                } else
                {
                    reportTextView.setText(this.context.getString(ChatStringIds.textReport));
                    reportTextView.setOnClickListener(reportListener);
                }
            } else
            {
                reportTextView.setText(this.context.getString(ChatStringIds.textReport));
                reportTextView.setOnClickListener(reportListener);
            }


            // Host items appear only when the friendship type is 9 or 10 and the contact's
            // f_hostType is 2. A message with f_hostType 0 offers invite, any other value offers
            // move-down.
            if ((roleFriendShip.f_type == 9 || roleFriendShip.f_type == 10)
                    && contact.f_hostType == 2)
            {
                if (msgInfo.f_hostType == 0)
                {
                    // setText with an int resolves it as a string resource id.
                    inviteTextView.setText(ChatStringIds.textInviteHost);
                    inviteTextView.setOnClickListener(inviteListener);
                } else
                {
                    inviteTextView.setText(ChatStringIds.textMoveDown);
                    inviteTextView.setOnClickListener(moveDownListener);
                }
            } else
            {
                inviteTextView.setVisibility(View.GONE);
                view.findViewById(ChatViewIds.dividerHost).setVisibility(View.GONE);
            }

            // Example: a master with f_belongToAdmin 1 leaves count at 0, so kick and its divider
            // are hidden even though the branch above ran.
            if (count != 0)
            {
                kickTextView.setVisibility(View.VISIBLE);
            } else
            {
                kickTextView.setVisibility(View.GONE);
                view.findViewById(ChatViewIds.dividerKick).setVisibility(View.GONE);
            }

            // Runs after relabelling, so a false result from checkFunctionLimit(4, role) hides
            // mute as well as report, since both use this view.
            if (reportTextView.getVisibility() == View.VISIBLE)
            {
                if (!RoleManager.getInstance().checkFunctionLimit(4, this.role))
                {
                    reportTextView.setVisibility(View.GONE);
                    view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
                }
            }
        }
        // Applies to both branches: a message whose sender user id equals the numeric account id
        // never offers report, even if the role comparison above didn't match.
        if (msgInfo.f_fromUserId == AccountManager.getUserIdAsLong())
        {
            reportTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
        }

        // Must run last so it sees the final visibility of every item.
        arrangeMenuItems((ViewGroup) view);
    }

    /**
     * Menu for app-contact chats: only copy, delete and report can appear; kick and host items are
     * always hidden.
     */
    public ChatMessageMenu(Context context, MsgInfo msgInfo, AppContact appContact, Role role, AppContact targetContact, Contact adminContact)
    {
        this.context = context;
        this.msgInfo = msgInfo;
        this.appContact = appContact;
        this.targetAppContact = targetContact;
        this.role = role;
        this.contact = adminContact;
        // Needs the message, at least one of appContact or role, and at least one of targetContact
        // or adminContact; otherwise no popup is created.
        if (msgInfo == null || (this.appContact == null && this.role == null) || (this.targetAppContact == null && this.contact == null))
            return;
        View view = LayoutInflater.from(this.context).inflate(ResourceIdsLarge.chatMenuPopup, null);
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView copyTextView = (TextView) view.findViewById(ChatViewIds.menuCopy);
        TextView deleteTextView = (TextView) view.findViewById(ChatViewIds.menuDelete);
        TextView reportTextView = (TextView) view.findViewById(ChatViewIds.menuReport);
        TextView kickTextView = (TextView) view.findViewById(ChatViewIds.menuKick);
        TextView inviteTextView = (TextView) view.findViewById(ChatViewIds.menuHost);
        inviteTextView.setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerHost).setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerHost).setVisibility(View.GONE);
        kickTextView.setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerKick).setVisibility(View.GONE);

        copyTextView.setOnClickListener(copyListener);
        deleteTextView.setOnClickListener(deleteListener);
        reportTextView.setOnClickListener(reportListener);

        // Unlike the first constructor, copy depends only on f_type being 0; the master-only
        // resource flag is not consulted here.
        if (msgInfo.f_type != 0)
        {
            copyTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerCopy).setVisibility(View.GONE);
        }
        if (msgInfo.f_fromUserId == AccountManager.getUserIdAsLong())
        {
            reportTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
        }
        // Checked after the sender test, so the function limit is only asked about when report
        // would otherwise show.
        if (reportTextView.getVisibility() == View.VISIBLE)
        {
            if (!RoleManager.getInstance().checkFunctionLimit(4, this.role))
            {
                reportTextView.setVisibility(View.GONE);
                view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
            }
        }

        arrangeMenuItems((ViewGroup) view);
    }

    /**
     * Must be set before the menu is clicked for reports to carry the item's origin data and for
     * the punishment dialog to receive the view.
     */
    public void setItemView(ChatItemView itemView)
    {
        this.itemView = itemView;
    }

    /**
     * Menu for official-account messages (f_msgType 3): report, kick and host are always hidden,
     * leaving copy and delete.
     */
    public ChatMessageMenu(Context context, MsgInfo msgInfo, AppContact appContact, OfficialAccountsItem officialAccount)
    {
        this.context = context;
        this.msgInfo = msgInfo;
        this.appContact = appContact;
        this.officialAccount = officialAccount;
        if (this.context == null || this.appContact == null
                || this.msgInfo == null || this.msgInfo.f_msgType != 3 || this.officialAccount == null)
            return;
        View view = LayoutInflater.from(this.context).inflate(ResourceIdsLarge.chatMenuPopup, null);
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView copyTextView = (TextView) view.findViewById(ChatViewIds.menuCopy);
        TextView deleteTextView = (TextView) view.findViewById(ChatViewIds.menuDelete);
        TextView reportTextView = (TextView) view.findViewById(ChatViewIds.menuReport);
        TextView kickTextView = (TextView) view.findViewById(ChatViewIds.menuKick);
        TextView inviteTextView = (TextView) view.findViewById(ChatViewIds.menuHost);

        reportTextView.setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerReport).setVisibility(View.GONE);
        kickTextView.setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerKick).setVisibility(View.GONE);
        inviteTextView.setVisibility(View.GONE);
        view.findViewById(ChatViewIds.dividerHost).setVisibility(View.GONE);

        copyTextView.setOnClickListener(copyListener);
        deleteTextView.setOnClickListener(deleteListener);

        // Copy is kept only for messages with f_type 0, as in the second constructor.
        if (msgInfo.f_type != 0)
        {
            copyTextView.setVisibility(View.GONE);
            view.findViewById(ChatViewIds.dividerCopy).setVisibility(View.GONE);
        }
        arrangeMenuItems((ViewGroup) view);
    }

    /**
     * Collects visible items in the fixed order copy, delete, report, kick, host and styles them
     * by count. With none, the whole content view is hidden; with one, the container gets the
     * single-item background and the indicator is hidden. With several, each item gets a first,
     * middle or last background.
     */
    private void arrangeMenuItems(ViewGroup viewGroup)
    {
        TextView copyTextView = (TextView) viewGroup.findViewById(ChatViewIds.menuCopy);
        TextView deleteTextView = (TextView) viewGroup.findViewById(ChatViewIds.menuDelete);
        TextView reportTextView = (TextView) viewGroup.findViewById(ChatViewIds.menuReport);
        TextView kickTextView = (TextView) viewGroup.findViewById(ChatViewIds.menuKick);
        TextView inviteTextView = (TextView) viewGroup.findViewById(ChatViewIds.menuHost);
        List<TextView> list = new ArrayList<>();
        if (copyTextView.getVisibility() == View.VISIBLE)
        {
            list.add(copyTextView);
        }
        if (deleteTextView.getVisibility() == View.VISIBLE)
        {
            list.add(deleteTextView);
        }
        if (reportTextView.getVisibility() == View.VISIBLE)
        {
            list.add(reportTextView);
        }
        if (kickTextView.getVisibility() == View.VISIBLE)
        {
            list.add(kickTextView);
        }
        if (inviteTextView.getVisibility() == View.VISIBLE)
        {
            list.add(inviteTextView);
        }

        // Hiding the root leaves the popup showing nothing rather than an empty frame.
        if (list.size() == 0)
        {
            viewGroup.setVisibility(View.GONE);
        } else if (list.size() == 1)
        {
            viewGroup.setBackgroundResource(ChatDrawableIds.menuBgSingle);
            viewGroup.findViewById(ChatViewIds.menuIndicator).setVisibility(View.GONE);
        } else
        {
            // The container background is cleared because each item now draws its own segment.
            viewGroup.setBackgroundDrawable(null);
            viewGroup.findViewById(ChatViewIds.menuIndicator).setVisibility(View.VISIBLE);
            for (int index = 0; index < list.size(); index++)
            {
                TextView view = list.get(index);
                // Example: copy, delete and report visible gives copy the first background, delete
                // the middle and report the last; with just two, there is no middle.
                if (index == 0)
                    view.setBackgroundResource(ChatDrawableIds.menuBgFirst);
                else if (index == list.size() - 1)
                    view.setBackgroundResource(ChatDrawableIds.menuBgLast);
                else
                    view.setBackgroundResource(ChatDrawableIds.menuBgMiddle);
                Context context = AppContextHolder.getContext();
                // Padding of 7 dp on all sides is applied only in the multi-item layout; a single
                // item keeps its layout padding.
                int padding = DensityUtils.dpToPx(context, 7.0F);
                view.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Decides whether copy may show. Any non-zero msgType returns false. For type 0, a boolean
     * resource flag (read with true as fallback) decides: when the flag is false, only masters get
     * true.
     */
    private boolean isMenuItemEnabled(boolean isMaster, int msgType)
    {
        if (msgType != 0)
        {
            return false;
        } else
        {
            Context context = AppContextHolder.getContext();
            if (!ResourceAccess.getBooleanOr(context, ChatDimenIds.dimenIdB, true))
            {
                return isMaster;
            } else
            {
                return true;
            }
        }
    }

    private void copyContent()
    {
        // Uses the older android.text.ClipboardManager; setText replaces the clipboard with the
        // message content converted to a String by the concatenation.
        ClipboardManager clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(msgInfo.f_content + "");
    }

    private void deleteMessage()
    {
        // delList takes a list, so the single message is wrapped in one.
        List<MsgInfo> list = new ArrayList<>();
        list.add(msgInfo);
        MsgStorage.getInstance().delList(list, true);
        // Records the deleted message's server id with its group id and host type after the local
        // delete.
        MsgStorage.getInstance().updateMaxDelMsgId(msgInfo.f_svrId, msgInfo.f_groupId, msgInfo.f_hostType);
    }

    /**
     * Shows the mute or kick confirmation dialog, but only when the context is a FragmentActivity;
     * otherwise the call does nothing. Three spanned lines are built, each with its variable part
     * colored by colorIdY: the clicked action label in quotes, the mute count and the kick count.
     * type is 1 for kick and 2 for mute, and times is null for kick.
     */
    private void showPunishDialog(String text, List<String[]> list, List<String[]> list2, int peopleNum, int kickNum, int type)
    {
        if (this.context instanceof FragmentActivity)
        {
            FragmentActivity fragmentActivity = (FragmentActivity) this.context;
            ChatMangeDialogFragment chatMangeDialogFragment = new ChatMangeDialogFragment();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请确定您的 ");
            SpannableString highlighted = new SpannableString("“" + text + "”");
            ForegroundColorSpan foreGroundSpan = new ForegroundColorSpan(this.context.getResources().getColor(ChatColorIds.colorIdY));
            // The span covers the whole quoted label, including the quote marks, from 0 to its
            // length.
            highlighted.setSpan(foreGroundSpan, 0, highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(highlighted);
            spannableStringBuilder.append(new SpannableString(" 操作："));
            chatMangeDialogFragment.setTitleText(spannableStringBuilder);

            spannableStringBuilder = new SpannableStringBuilder("该用户当日已被禁言 ");
            // Concatenation turns the count into text so the span can cover all its digits; for 12
            // the span runs from 0 to 2.
            highlighted = new SpannableString("" + peopleNum);
            foreGroundSpan = new ForegroundColorSpan(this.context.getResources().getColor(ChatColorIds.colorIdY));
            highlighted.setSpan(foreGroundSpan, 0, highlighted.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(highlighted);
            spannableStringBuilder.append(new SpannableString(" 次"));
            chatMangeDialogFragment.setMessageText(spannableStringBuilder);

            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("该用户累计已被踢出 ");
            SpannableString kickCountText = new SpannableString("" + kickNum);
            ForegroundColorSpan foreGroundSpan2 = new ForegroundColorSpan(this.context.getResources().getColor(ChatColorIds.colorIdY));
            kickCountText.setSpan(foreGroundSpan2, 0, kickCountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.append(kickCountText);
            spannableStringBuilder2.append(new SpannableString(" 次"));
            chatMangeDialogFragment.setTipText(spannableStringBuilder2);
            // reasons and times are lists of two-string pairs taken straight from the server
            // reply.
            chatMangeDialogFragment.setOptions(list);
            chatMangeDialogFragment.setSecondOptions(list2);
            chatMangeDialogFragment.setMsgInfo(msgInfo);
            chatMangeDialogFragment.setRole(role);
            chatMangeDialogFragment.setFriendShip(this.friendShip);
            chatMangeDialogFragment.setHostContext(fragmentActivity, context);
            chatMangeDialogFragment.setMode(type);
            // The message row is captured after the mode is set, since the capture offset depends on it.
            if (itemView != null) {
                chatMangeDialogFragment.captureView(itemView);
            }

            // Any exception from show is caught and ignored, so a failed show leaves no dialog and
            // no error shown.
            try
            {
                chatMangeDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "punishDialog");
            } catch (Exception exp)
            {
            }
        }
    }


    /**
     * Fetches kick options for the sender's role with mode 2 and the current game id (0 when there
     * is no current game), then opens the punishment dialog with type 1. A progress indicator is
     * shown only when the context is a BaseActivity.
     */
    private void kickMember(String text)
    {
        GameItem gameItem;
        if (msgInfo == null)
            return;

        if (this.context instanceof BaseActivity)
            ((BaseActivity) this.context).showProgress("正在操作...");

        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        BaseNetScene forbiddenSettingScene = new ForbiddenSettingScene(msgInfo.f_fromRoleId, 2, gameItem != null ? gameItem.f_gameId : 0);
        forbiddenSettingScene.setCallback(new SceneResultListener()
        {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject, Object extra)
            {
                // Progress is hidden before the result is checked, so it is cleared on success and
                // on failure alike.
                if (ChatMessageMenu.this.context instanceof BaseActivity)
                    ((BaseActivity) ChatMessageMenu.this.context).hideProgress();
                if (errorCode == 0 && errorType == 0)
                {
                    if (jsonObject != null)
                    {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        // Each entry of reasonTypes is itself an array; its first two strings
                        // become one pair in the list.
                        JSONArray jsonArray = jsonObject2.optJSONArray("reasonTypes");
                        List<String[]> list = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++)
                        {
                            list.add(new String[]{jsonArray.optJSONArray(index).optString(0), jsonArray.optJSONArray(index).optString(1)});
                        }
                        // tfc feeds the mute count line and kc the kick count line of the dialog.
                        int cumulatedFrequency = jsonObject2.optInt("tfc");
                        int cumulatedStrikes = jsonObject2.optInt("kc");
                        showPunishDialogSimple(text, list, cumulatedFrequency, cumulatedStrikes, 1);
                    }
                } else
                {
                    // On a network or server error only a toast is shown and no dialog opens.
                    TGTToast.showToast(errorMessage);
                }
            }
        });
        // The request is queued with priority; the callback runs later, after kickListener has
        // already dismissed the popup.
        EventDispatcher.getInstance().sendWithPriority(forbiddenSettingScene);
    }

    /**
     * Sends SetGroupHostScene with final argument 0 for move-down; the result is reported only by
     * toast.
     */
    private void moveToDownStage(long roleId, long roleId2, long targetRoleId)
    {
        BaseNetScene setGroupHostScene = new SetGroupHostScene(roleId, roleId2, targetRoleId, 0);
        setGroupHostScene.setCallback(new SceneResultListener()
        {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject, Object extra)
            {
                if (errorCode == 0 && errorType == 0)
                {
                    TGTToast.showToast("移至下屏成功");
                }else{
                    TGTToast.showToast(errorMessage + "");
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(setGroupHostScene);
    }

    /**
     * Same request as moveToDownStage but with final argument 1 for invite.
     */
    private void inviteToStage(long roleId, long roleId2, long targetRoleId)
    {
        BaseNetScene setGroupHostScene = new SetGroupHostScene(roleId, roleId2, targetRoleId, 1);
        setGroupHostScene.setCallback(new SceneResultListener()
        {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject, Object extra)
            {
                if (errorCode == 0 && errorType == 0)
                {
                    TGTToast.showToast("邀请上屏成功");
                }else{
                    TGTToast.showToast(errorMessage + "");
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(setGroupHostScene);
    }

    /**
     * Like kickMember, but uses mode 1, also reads the times list and opens the dialog with type
     * 2.
     */
    private void muteMember(String text)
    {
        GameItem gameItem;
        if (msgInfo == null)
            return;
        if (this.context instanceof BaseActivity)
        {
            ((BaseActivity) this.context).showProgress("正在操作...");
        }
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        BaseNetScene forbiddenSettingScene = new ForbiddenSettingScene(msgInfo.f_fromRoleId, 1, gameItem != null ? gameItem.f_gameId : 0);
        forbiddenSettingScene.setCallback(new SceneResultListener()
        {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject, Object extra)
            {
                if (ChatMessageMenu.this.context instanceof BaseActivity)
                    ((BaseActivity) ChatMessageMenu.this.context).hideProgress();
                if (errorCode == 0 && errorType == 0)
                {
                    if (jsonObject != null)
                    {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        JSONArray jsonArray = jsonObject2.optJSONArray("reasonTypes");
                        List<String[]> reasonsList = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++)
                        {
                            reasonsList.add(new String[]{jsonArray.optJSONArray(index).optString(0), jsonArray.optJSONArray(index).optString(1)});
                        }
                        // times has the same pair format as reasonTypes and fills the dialog's
                        // second choice list.
                        jsonArray = jsonObject2.optJSONArray("times");
                        List<String[]> timesList = new ArrayList<>();
                        for (int index = 0; index < jsonArray.length(); index++)
                        {
                            timesList.add(new String[]{jsonArray.optJSONArray(index).optString(0), jsonArray.optJSONArray(index).optString(1)});
                        }
                        int timsFrequency = jsonObject2.optInt("tfc");
                        int kickoutCount = jsonObject2.optInt("kc");
                        showPunishDialog(text, reasonsList, timesList, timsFrequency, kickoutCount, 2);
                    }
                } else
                {
                    TGTToast.showToast(errorMessage);
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(forbiddenSettingScene);
    }

    /**
     * Kick variant of showPunishDialog, passing no times list.
     */
    private void showPunishDialogSimple(String text, List<String[]> list, int peopleNum, int kickNum, int type)
    {
        showPunishDialog(text, list, null, peopleNum, kickNum, type);
    }

    /**
     * Opens the report page. type is 10 for text group messages (f_msgType 0 with a positive group
     * id) and 11 for everything else, and the sender's user id is always included.
     */
    private void reportMessage()
    {
        if (msgInfo != null)
        {
            int type = 11;
            if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0)
                type = 10;
            Boolean hasOriginKey = false;
            // When the item view supplies origin JSON, its text is sent as originKey; hasOriginKey
            // then stops the second route from opening, so exactly one report page opens.
            if (itemView != null)
            {
                JSONObject json = itemView.buildTextArray();
                if (json != null)
                {
                    String originMsgKey = json.toString();
                    if (originMsgKey != null)
                    {
                        hasOriginKey = true;
                        UiRouter.open(context,
                                new AppRouteBuilder(context)
                                        .setPath("report")
                                        .putString("originKey", originMsgKey)
                                        .putInt("type", type)
                                        .putLong("userId", msgInfo.f_fromUserId)
                                        .build());
                    }
                }
            }
            if (!hasOriginKey)
            {
                UiRouter.open(context,
                        new AppRouteBuilder(context)
                                .setPath("report")
                                .putInt("type", type)
                                .putLong("userId", msgInfo.f_fromUserId)
                                .build());
            }
        }
    }

    //复制
    private View.OnClickListener copyListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Copies first, then dismisses; dismissing first would not stop the copy but keeps the
            // order the same as the other actions.
            copyContent();
            popupWindow.dismiss();
        }
    };

    //删除
    private View.OnClickListener deleteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Deletes from local storage only; no network request is sent here.
            deleteMessage();
            popupWindow.dismiss();
        }
    };

    //举报
    private View.OnClickListener reportListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            reportMessage();
            popupWindow.dismiss();
        }
    };

    //禁言
    private View.OnClickListener muteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Re-checks the admin level at click time, so mute does nothing unless the contact
            // still marks the viewer as a master.
            if (contact == null)
                return;
            if (contact.f_belongToAdmin <= 0)
                return;
            if (v instanceof TextView)
            {
                TextView textView = (TextView) v;
                // The clicked item's current label becomes the highlighted action text in the
                // dialog title.
                String text = textView.getText().toString();
                muteMember(text);
                popupWindow.dismiss();
            }
        }
    };

    //踢出
    private View.OnClickListener kickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The label text is passed on so the dialog can name the action the user picked.
            if (v instanceof TextView)
            {
                TextView textView = (TextView) v;
                String text = textView.getText().toString();
                kickMember(text);
                popupWindow.dismiss();
            }
        }
    };

    //群主踢出
    private View.OnClickListener jobListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            GameItem gameInfo;
            // Sends the removal request directly: game id (0 without a current game), group id,
            // the contact's owner and the sender's role id. The popup is dismissed at once, and
            // progress is hidden when the callback arrives.
            if (context instanceof BaseActivity)
                ((BaseActivity) context).showProgress("正在操作...");
            gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            BaseNetScene kickOutBtGroupScene = new KickOutBtGroupScene(gameInfo != null ? gameInfo.f_gameId : 0,
                    msgInfo.f_groupId, contact.f_owner, msgInfo.f_fromRoleId);
            kickOutBtGroupScene.setCallback(new SceneResultListener()
            {
                @Override
                public void onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject, Object extra)
                {
                    if (context instanceof BaseActivity)
                        ((BaseActivity) context).hideProgress();
                    if (errorCode == 0 && errorType == 0)
                    {
                        TGTToast.showToast("操作成功", 0);
                    } else
                    {
                        TGTToast.showToast(errorMessage, 0);
                    }
                }
            });
            EventDispatcher.getInstance().sendWithPriority(kickOutBtGroupScene);
            popupWindow.dismiss();
        }
    };

    //上屏
    private View.OnClickListener inviteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Reachable only from the first constructor, which is the only one that can leave the
            // host item visible; it passes the viewer's role, the contact's role and the sender's
            // role.
            if (role != null)
                inviteToStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popupWindow.dismiss();
        }
    };

    //下屏
    private View.OnClickListener moveDownListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Set as the host item's default listener in the first constructor and kept when the
            // message's f_hostType is non-zero.
            if (role != null)
                moveToDownStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popupWindow.dismiss();
        }
    };

    /**
     * Does nothing when the constructor returned early. The content view is measured unconstrained
     * because it has not been laid out yet, and its measured size is used to place the popup.
     */
    public void showMenu(View view)
    {
        if (popupWindow == null)
            return;
        // 测量内容宽高
        popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 控制显示位置
        popupWindow.showAsDropDown(view, (view.getWidth() - popupWindow.getContentView().getMeasuredWidth())
                / 2, 0 - view.getHeight() - popupWindow.getContentView().getMeasuredHeight());
    }
}

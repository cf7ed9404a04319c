package com.tencent.gamehelper.ui.chat.pkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.manager.AccountMgr;

/**
 * Shows a confirm dialog for sending a note with a currency amount, and reports the choice back to
 * the caller. setParams must run before the dialog is shown, and onAttach must run before
 * onCreateDialog, because onCreateDialog reads the stored note, amount and host activity. On
 * confirm, the stored role id and amount go to the NoteSendListener and the dialog closes. Cancel
 * only closes it.
 */
public class NoteDialog extends DialogFragment implements View.OnClickListener {

    public interface NoteSendListener {
        /**
         * Called with this dialog, the receiving role id and the amount as set through setParams.
         */
        void onSend(DialogFragment dialog, long receiveRoleId, int currencyAmount);
    }

    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_COUNT = "count";
    private static final String KEY_NOTE = "note";

    private Activity activity;
    private NoteSendListener listener;
    private String note;
    private int count;
    private long roleId;

    public void setParams(NoteSendListener listener, long roleId, int count, String note) {
        this.listener = listener;
        this.roleId = roleId;
        this.count = count;
        this.note = note;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ROLE_ID, roleId);
        outState.putInt(KEY_COUNT, count);
        outState.putString(KEY_NOTE, note);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ChatResourceIds.noteConfirm) {
            // The listener runs before dismiss, so it gets the dialog while it is still showing.
            if (listener != null) {
                listener.onSend(this, roleId, count);
            }
            dismiss();
        } else if (viewId == ChatResourceIds.noteCancel) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            roleId = savedInstanceState.getLong(KEY_ROLE_ID);
            count = savedInstanceState.getInt(KEY_COUNT);
            note = savedInstanceState.getString(KEY_NOTE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, ResourceIdsTertiary.themeNoteDialog));
        View view = activity.getLayoutInflater().inflate(ResourceIdsLarge.layoutNoteDialog, null);
        builder.setView(view);
        // 发送
        view.findViewById(ChatResourceIds.noteConfirm).setOnClickListener(this);
        // 取消
        view.findViewById(ChatResourceIds.noteCancel).setOnClickListener(this);
        // 显示留言
        TextView noteText = view.findViewById(ChatResourceIds.noteContent);
        // The currency name comes from the current game's id, not from roleId.
        String currencyName = PkgMoneyUtils.getCurrencyName(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        // The format string takes four arguments in this order: note, currency name, amount,
        // currency name. The currency name fills two placeholders.
        String noteStr = getResources().getString(ResourceIdsSecondary.noteFormat,
                new Object[]{note, currencyName, count, currencyName});
        // The formatted text is parsed as HTML, so markup in the resource or in the note is
        // rendered rather than shown as plain text.
        noteText.setText(Html.fromHtml(noteStr));
        return builder.create();
    }
}

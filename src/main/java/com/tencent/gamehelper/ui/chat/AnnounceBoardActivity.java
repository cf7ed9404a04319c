/*
 * Shows a chat group's notice board, using a JSON notice passed in the "data" extra and a group id
 * passed in the "groupId" extra. Non-managers get a read-only view of the notice text, its author
 * and its time. Managers get an edit box and a submit button that sends the text through
 * SetGroupNoticeScene. On success the screen broadcasts a request to close its parent activity and
 * then finishes. A submitting flag blocks duplicate requests. The flag is cleared when a result
 * arrives, when the text is empty, and on every resume.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetGroupNoticeScene;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;

import org.json.JSONObject;

public class AnnounceBoardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Target group. A value of 0 means the extra was missing, and onCreate then closes the screen.
     */
    private long groupId;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edit box is looked up once here and reused by onResume and submitNotice.
        setContentView(ResourceIdsLarge.announceLayout);
        contentEdit = (EditText) findViewById(ChatResourceIds.noticeEdit);
        if (getFunctionView() != null) {
            getFunctionView().setText("提交");
        }

        Intent intent = getIntent();
        String notice = intent.getStringExtra("data");
        groupId = intent.getLongExtra("groupId", 0);

        // Without a group id or notice payload there is nothing to show or edit.
        if (groupId == 0 || TextUtils.isEmpty(notice)) {
            finish();
            return;
        }

        // Starts as an empty object so that a parse failure still leaves a usable object.
        // isManager then reads false and noticeTime reads 0, giving a read-only view of the
        // default texts.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isManager = jsonObject.optBoolean("isManager");
        long noticeTime = StringUtil.getJsonLongOrZero(jsonObject, "noticeTime");
        String noticeText = getResources().getString(ResourceIdsSecondary.defaultNotice);
        String managerName = getResources().getString(ResourceIdsSecondary.defaultManagerName);
        String time = "";
        // A noticeTime of 0 means no notice has been posted, so the default notice text, the
        // default manager name and an empty time are kept. Otherwise the time is shown as a
        // full-width colon followed by month-day hour:minute.
        if (noticeTime != 0) {
            noticeText = jsonObject.optString("notice");
            managerName = jsonObject.optString("managerName");
            time = "：" + DateUtil.formatTime(noticeTime, "MM-dd HH:mm");
        }
        // The role decides the layout. The display layout and the edit box are toggled against
        // each other, and the submit button is hidden for non-managers.
        if (!isManager) {
            setTitle(ResourceIdsSecondary.titleNoticeBoard);
            findViewById(ChatResourceIds.noticeDisplayLayout).setVisibility(View.VISIBLE);
            findViewById(ChatResourceIds.noticeEdit).setVisibility(View.GONE);
            if (getFunctionView() != null) {
                getFunctionView().setVisibility(View.GONE);
            }
            ((TextView) findViewById(ChatResourceIds.noticeManagerName)).setText(managerName);
            ((TextView) findViewById(ChatResourceIds.noticeTimeText)).setText(time);
            ((TextView) findViewById(ChatResourceIds.noticeContentText)).setText(noticeText);
        } else {
            setTitle(ResourceIdsSecondary.titleEditNotice);
            findViewById(ChatResourceIds.noticeDisplayLayout).setVisibility(View.GONE);
            findViewById(ChatResourceIds.noticeEdit).setVisibility(View.VISIBLE);
            if (getFunctionView() != null) {
                getFunctionView().setVisibility(View.VISIBLE);
                // Only managers get a click listener on the submit button, so the read-only view
                // can never reach submitNotice.
                getFunctionView().setOnClickListener(this);
            }
            // A manager edits starting from the current notice, or from the default text when none
            // exists.
            contentEdit.setText(noticeText);
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar's function view, which onCreate labels and the manager's view shows, is the only view that
        // triggers submission.
        if (v == getFunctionView()) { // do submit
            submitNotice();
        }
    }

    /**
     * True while a SetGroupNoticeScene request is outstanding. It is read and written on the UI
     * thread only.
     */
    private boolean submitting;

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets the user submit again after leaving and returning, even if
        // an earlier request never reported back.
        submitting = false;
        // The keyboard is opened only in edit mode, when the edit box is visible.
        if (contentEdit.getVisibility() == View.VISIBLE) {
            SoftKeyboardUtils.showSoftKeyboard(contentEdit);
        }
    }

    private void submitNotice() {
        if (submitting) {
            return;
        }
        submitting = true;

        int gameId = GameManager.getCGameId();
        // The role id is read from user config under a key built from the current game id, and the
        // same game id is sent with the request.
        long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameId);

        String cc = contentEdit.getText().toString();
        // Empty text releases the guard and sends nothing, without any message to the user.
        if (TextUtils.isEmpty(cc)) {
            submitting = false;
            return;
        }
        BaseNetScene mgs = new SetGroupNoticeScene(gameId,roleId,groupId,cc);
        mgs.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject data, final Object extra) {
                // The network callback may arrive off the main thread, so the toast, keyboard,
                // broadcast and finish are run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires both flag and errCode to be 0. In any other case errMsg
                        // is shown and the screen stays open, so the user can retry.
                        if (flag == 0 && errCode == 0) {
                            showToast("提交成功");
                            SoftKeyboardUtils.hideSoftKeyboard(contentEdit);
                            // Notifies, through a local broadcast, whatever listens for this
                            // action to close the parent screen before this one finishes.
                            Intent intent = new Intent("com.tencent.gamehelper.destroy_parent_activity");
                            LocalBroadcastManager.getInstance(AnnounceBoardActivity.this).sendBroadcast(intent);
                            finish();
                        } else {
                            showToast(errMsg);
                        }
                        submitting = false;
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(mgs);
    }
}

/*
 * Lets the user rename a self-created group chat. The screen prefills the current name from the
 * intent, keeps input to at most 12 characters, and on save sends an UpdateSelfGroupScene with the
 * group and role ids taken from the intent. On success it returns the new name both as the
 * activity result and as a local broadcast, then finishes; on failure it stays open and shows the
 * server's message in a toast. The isShowingProgress check stops a second save from starting while
 * a request is still pending.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.biz.chat.databinding.ActivityEditGroupNameBinding;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.UpdateSelfGroupScene;
import com.tencent.gamehelper.utils.ServerTimeUtils;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener {

    private ActivityEditGroupNameBinding binding;
    EditText groupNameEdit;
    TextView cancelButton;
    TextView saveButton;

    /**
     * Must run after the binding has set the content view: the input comes from the binding, while
     * the title-bar buttons are looked up by id. The dimension is already in pixels, so it is
     * applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    private void initViews() {
        groupNameEdit = binding.nameInput;
        cancelButton = findViewById(ChatResourceIds.cancelButton);
        saveButton = findViewById(ChatResourceIds.saveButton);

        int txtSize = (int) getResources().getDimension(ChatIntegerIds.titleButtonTextSize);

        View customerView = findViewById(ChatResourceIds.customView);
        if (customerView != null)
            customerView.setVisibility(View.GONE);

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        saveButton.setOnClickListener(this);
        saveButton.setText(getString(ResourceIdsSecondary.save));

        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        cancelButton.setText(getString(ResourceIdsSecondary.cancel));
        cancelButton.setOnClickListener(this);

        this.setTitle(getString(ResourceIdsSecondary.modifyGroupNameTitle));

        String modifyName = getIntent().getStringExtra("MODIFIED_GROUP_NAME");
        if (!TextUtils.isEmpty(modifyName)) {
            groupNameEdit.setText(modifyName);
            groupNameEdit.setSelection(modifyName.length());
        }
        // The watcher is added after the prefill, so an incoming name longer than 12 characters is
        // shown in full until the user next edits it.
        groupNameEdit.addTextChangedListener(lengthLimitWatcher);
    }

    private TextWatcher lengthLimitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, a 13-character input is cut to its first 12. The setText call fires
            // this method again, but at length 12 it stops, so there is no loop. Length is counted
            // in UTF-16 units.
            if (s.length() > 12) {
                String newS = (String) s.toString().subSequence(0, 12);
                groupNameEdit.setText(newS);
                groupNameEdit.setSelection(newS.length());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditGroupNameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ChatResourceIds.cancelButton) {
            finish();
        } else if (v.getId() == ChatResourceIds.saveButton) {
            String name = groupNameEdit.getText().toString();
            // Only empty input is rejected; a name made only of spaces passes this check.
            if (TextUtils.isEmpty(name)) {
                showToast("请出入群聊名称");
                return;
            }
            if (!isShowingProgress()) {
                submitGroupName();
            }
        }
    }

    private void submitGroupName() {
        showProgress("修改中...");
        Intent intent = getIntent();
        // Missing extras default to 0 and are sent as they are.
        final long groupId = intent.getLongExtra("MODIFIED_GROUP_ID", 0);
        final long roleId = intent.getLongExtra("MODIFIED_ROLE_ID", 0);
        final String modifyName = groupNameEdit.getText().toString();
        BaseNetScene baseNetScene = new UpdateSelfGroupScene(roleId, groupId, modifyName);
        baseNetScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject js, Object userData) {
                // Progress is hidden on every outcome, which re-enables the save button's
                // isShowingProgress check.
                hideProgress();
                String msg;
                if (errCode == 0 && subCode == 0) {
                    msg = getString(ResourceIdsSecondary.modifySuccess);
                    MsgInfo msgInfo = new MsgInfo();
                    msgInfo.f_fromRoleId = roleId;
                    msgInfo.f_toRoleId = 0;
                    msgInfo.f_groupId = groupId;
                    msgInfo.f_type = 7;
                    msgInfo.f_from = 2;
                    msgInfo.f_msgType = 0;
                    // Server time in milliseconds divided by 1000 gives seconds.
                    msgInfo.f_createTime = ServerTimeUtils.currentServerTimeMillis() / 1000;
                    msgInfo.f_content = "你将群聊名称修改为" + modifyName;

                    // The same intent is used as the activity result and as the broadcast; its
                    // MODIFIED_GROUP_NAME extra is the same key initViews reads from the launching
                    // intent.
                    Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                    intent.putExtra("MODIFIED_GROUP_NAME", modifyName);
                    setResult(RESULT_OK, intent);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    ModifyGroupNameActivity.this.finish();
                } else {
                    // Concatenating with an empty string gives the toast a non-null string even
                    // when errMsg is null.
                    msg = errMsg + "";
                }
                TGTToast.showToast(msg);
            }
        });
        SceneCenter.getInstance().sendWithPriority(baseNetScene);
    }
}

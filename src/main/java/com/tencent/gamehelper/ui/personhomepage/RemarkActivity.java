/*
 * Lets the user write a remark about another user or role. userId and roleId come from the intent,
 * the current remark is loaded from RemarkManager, and the save button is enabled only while the
 * text differs from it. Saving sends AddRemarkScene. On success the remark is stored locally, a
 * REMARK_CHANGE event is posted and the page closes; on failure the server message is shown.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.collections.MapUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.netscene.AddRemarkScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both ids default to 0 when the extra is missing, and saveRemarkLocally treats values not
     * above 0 as absent.
     */
    private long userId;
    private long roleId;

    private String originalRemark = "";
    private EditText remarkInput;
    private TextView saveButton;
    private View toastView;

    private void loadRemark() {
        userId = getIntent().getLongExtra("userId", 0);
        roleId = getIntent().getLongExtra("roleId", 0);
        originalRemark = RemarkManager.getInstance().getRemark(userId, roleId);
    }

    /**
     * Compares the text after every edit. The click listener is attached whenever the text differs
     * and is never removed, which is why onClick checks the difference again.
     */
    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.equals(s.toString(), originalRemark)) {
                saveButton.setEnabled(true);
                saveButton.setOnClickListener(RemarkActivity.this);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };

    private void initViews() {
        setTitle("备注");

        saveButton = findViewById(IdRes.title_bar_right_text_tv);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        findViewById(IdRes.title_bar_back_iv).setOnClickListener(this);


        remarkInput = findViewById(IdRes.remark_input_et);
        remarkInput.addTextChangedListener(remarkWatcher);

        // setText fires remarkWatcher, but the text equals originalRemark, so the button stays
        // disabled; the cursor is then placed at the end.
        if (!TextUtils.isEmpty(originalRemark)) {
            remarkInput.setText(originalRemark);
            remarkInput.setSelection(originalRemark.length());
        }
        // The saved-toast layout is inflated once, from the application context, with 40dp
        // horizontal and 20dp vertical padding.
        toastView = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsH.iui_toast_remark_saved, null);
        int paddingH = DensityUtils.dpToPx(AppContextHolder.getContext(), 40f);
        int paddingV = DensityUtils.dpToPx(AppContextHolder.getContext(), 20f);
        toastView.setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    public static void start(Context context, long userId) {
        startWithRole(context, userId, 0);
    }

    /**
     * Refuses to open for the logged-in user's own id and shows a toast instead. A roleId of 0, as
     * passed by start, means a plain user remark.
     */
    public static void startWithRole(Context context, long userId, long roleId) {
        if (userId == AccountManager.getUserIdAsLong()) {
            TGTToast.showToast(context, "不能对自己进行备注", 0);
            return ;
        }
        Intent intent = new Intent(context, RemarkActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("roleId", roleId);
        context.startActivity(intent);
    }

    /**
     * Reads the context and both ids from a parameter map: the user id comes from key bitmap and
     * the role id from key title.
     */
    public static void startRemarkActivity(Map params)
    {
        Context context = (Context)params.get("context");
        startWithRole(context, MapUtils.getLong(params, "bitmap"), MapUtils.getLong(params, "title"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_bar_right_text_tv) {
            final String currentText = remarkInput.getText().toString();
            if (!TextUtils.equals(currentText, originalRemark)) {
                submitRemark(currentText);
            }
        } else if (v.getId() == IdRes.title_bar_back_iv){
            finish();
        }
    }

    /**
     * Shows progress, sends AddRemarkScene with priority and handles the reply in the callback.
     * Success requires both retCode and errCode to be 0.
     */
    private void submitRemark(final String remark) {
        showProgress("操作中...");
        BaseNetScene scene = new AddRemarkScene(userId, roleId, remark);
        scene.setCallback(new SceneResultListener() {
            @Override public void onNetEnd(int retCode, int errCode, String errMsg, JSONObject responseData, Object passData) {
                hideProgress();
                if (retCode == 0 && errCode == 0) {
                    saveRemarkLocally(remark);
                    EventCenter.sendEventWithData(EventId.REMARK_CHANGE, new HashMap<String,Object>(){{
                        put("userId", userId);
                        put("remark", remark);
                    }});
                    // Disabling the button and finishing are posted to the UI thread; the toast is
                    // shown right after posting, not after the page closes.
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            saveButton.setEnabled(false);
                            finish();
                        }
                    });
                    TGTToast.showToast(toastView, 0);
                } else {
                    TGTToast.showToast(errMsg, 0);
                }
            }
        });
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Always updates originalRemark, but stores only a non-empty remark. A positive userId wins
     * over roleId: with userId 5 and roleId 9, only a user remark is written. Existing items are
     * updated, and missing ones are created.
     */
    private void saveRemarkLocally(String remark) {
        originalRemark = remark;
        if (!TextUtils.isEmpty(remark)) {
            if (userId > 0) {
                // 保存用户备注
                UserRemarkItem userItem = RemarkManager.getInstance().getUserItemByUserId(userId);
                if (userItem == null) {
                    userItem = new UserRemarkItem();
                }
                userItem.f_userId = userId;
                userItem.f_remark = remark;
                UserRemarkStorage.getInstance().addOrUpdate(userItem);
            } else if (roleId > 0) {
                // 保存角色备注
                RoleRemarkItem roleItem = RemarkManager.getInstance().getRoleItemByRoleId(roleId);
                if (roleItem == null) {
                    roleItem = new RoleRemarkItem();
                }
                roleItem.f_roleId = roleId;
                roleItem.f_remark = remark;
                RoleRemarkStorage.getInstance().addOrUpdate(roleItem);
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.iui_remark_activity_layout);
        // loadRemark must run first, since initViews fills the input from originalRemark.
        loadRemark();
        initViews();
    }
}

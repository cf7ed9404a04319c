/*
 * Shows a dialog that lists the current sub-game's roles that have reached their maximum level,
 * lets the user pick one, and requests equipment-share data for that role. Construction inflates
 * the layout and calls updateRoleList. That method pulls roles through getAllFiletRoles, filters
 * them with fileRoles, refills mData for RoleAdapter, resizes the list frame and preselects the
 * main role. Pressing share shows the progress overlay and sends a request. On success the reply
 * is parsed into EquipmentShareInfo and shareResult hands it to RoleChoseCallback and dismisses;
 * on failure a toast is shown and the dialog stays open.
 */
package com.tencent.gamehelper.ui.chat.equipment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.NumberUtils2;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.role.components.RoleAdapter;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 条件：
 * 1、 满级角色；
 */
public class EquipmentChoseRoleDialog extends CommonDialog {

    private static final String TAG = EquipmentChoseRoleDialog.class.getSimpleName();
    /**
     * Passed to RoleAdapter at construction and refilled in place by updateRoleList rather than
     * replaced.
     */
    private List<Role> mData = new ArrayList<>();
    private RoleAdapter mAdapter;
    private ListView roleListView;
    private Role mCurrentRole;

    /**
     * Overlay from progress_layout; showProgress makes it visible with a tip text, and both
     * request outcomes hide it again.
     */
    private View progressView;

    /**
     * Level a role must reach when its own f_maxRoleLevel is empty; it is also the fallback given
     * to toInt for that field.
     */
    private static final int DEFAULT_MAX_LEVEL = 110;

    /**
     * Only set by the five-argument constructor, so with the other constructors shareResult just
     * dismisses.
     */
    private RoleChoseCallback roleChoseCallback;

    public EquipmentChoseRoleDialog(Context context) {
        this(context,-1);
    }

    public EquipmentChoseRoleDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public EquipmentChoseRoleDialog(Context context, int theme,
                                    boolean cancelable,
                                    DialogInterface.OnCancelListener cancelListener,
                                    RoleChoseCallback roleChoseCallback) {
        // The theme argument is not forwarded; this super call takes cancelable and cancelListener
        // instead.
        super(context, cancelable, cancelListener);
        this.roleChoseCallback = roleChoseCallback;
        initView(context);
    }

    /**
     * True when at least one max-level role exists for the current sub-game; a null result and an
     * empty result both give false.
     */
    public static boolean canShareEquip() {
        ArrayList<Role> list = getAllFiletRoles();
        return (list != null && !list.isEmpty());
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns a new list, in input order, of
     * non-null roles that are at their max level and whose (f_roleId, f_openId) pair is not
     * already in the result.
     */
    private static ArrayList<Role> fileRoles(List<Role> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        ArrayList<Role> result = new ArrayList<>(0);
        for (Role role : list) {
            if (role == null) {
                continue;
            }

            // Starts true and is cleared by either check: a matching role already kept, or a level
            // below the max.
            boolean isFiltRole = true;
            for (Role role2 : result) {
                if (role2 == null) {
                    continue;
                }

                // Two roles match when their ids are equal and their openIds are both null or
                // equal; a null openId never matches a non-null one.
                if (role.f_roleId == role2.f_roleId
                        &&
                        (
                                (role.f_openId == null && role2.f_openId == null)
                                        || (role.f_openId != null
                                        && role.f_openId.equals(role2.f_openId))
                        )
                ) {
                    isFiltRole = false;
                    break;
                }
            }

            if (isFiltRole) {
                int maxLevel;
                // Example: with f_maxRoleLevel empty the max is 110, so f_stringLevel "115" keeps
                // the role and "100" drops it, while "120" as max drops both.
                if (TextUtils.isEmpty(role.f_maxRoleLevel)) {
                    maxLevel = DEFAULT_MAX_LEVEL;
                } else {
                    maxLevel = NumberUtils2.toInt(role.f_maxRoleLevel, DEFAULT_MAX_LEVEL);
                }

                // A missing level is read with 0 as the fallback, which is below any positive max,
                // so such roles are dropped.
                int currentLevel = NumberUtils2.toInt(role.f_stringLevel, 0);
                if (currentLevel < maxLevel) {
                    isFiltRole = false;
                }
            }

            if (isFiltRole) {
                result.add(role);
            }
        }

        return result;
    }

    /**
     * Reads the sub-game id from AccountMgr and its roles from RoleManager. Returns null when
     * RoleManager gives null or an empty list, so callers check for both null and empty.
     */
    public static ArrayList<Role> getAllFiletRoles() {
        int currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();
        List<Role> allRoles = RoleManager.getInstance().getRolesByGameId(currentSubGameId);

        Log.d(TAG, "updateRoleList: alllist::" + allRoles);
        ArrayList<Role> filterRoles = null;
        if (allRoles != null) {
            filterRoles = fileRoles(allRoles);
        }

        Log.d(TAG, "updateRoleList:" + allRoles);
        return filterRoles;
    }

    /**
     * Sends the share-recommendation command for roleId with priority, and the listener reports
     * the outcome back to this dialog.
     */
    private void getShareInfo(long roleId) {
        MapParamNetScene.Builder builder = new MapParamNetScene.Builder();
        builder.setCmd("/game/sharednfrolerecommend")
                .putParam("roleId", roleId)
                .setProtocolRequestListener(new ProtocolRequestListener() {
                    @Override
                    public void onRequestFailed(String cmd, ProtocolRequest request, final ProtocolResponse response) {
                        // Hiding the overlay and showing the toast are posted with
                        // ThreadPool.runOnUiThread instead of being run on the callback's thread.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                String message = response.getResultMsg();
                                // Uses a fixed failure text when the server message is empty.
                                if (TextUtils.isEmpty(message)) {
                                    message = "分享失败";
                                }
                                TGTToast.showToast(getContext(), message);
                            }
                        });
                    }

                    @Override
                    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });

                        // The overlay is hidden on every success. shareResult, and with it the
                        // callback and dismiss, runs only when the business response is a
                        // JSONObject; otherwise the dialog stays open.
                        final EquipmentShareInfo info;
                        if (response != null) {
                            Object busiResponse = response.getBusiResponse();
                            if (busiResponse instanceof JSONObject) {
                                info = EquipmentShareInfo.parse((JSONObject) busiResponse);
                                shareResult(info);
                            }
                        }
                    }
                });

        SceneCenter.getInstance().sendWithPriority(builder.build());
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    private void initView(Context context) {
        // setWidth(-1) and setHeight(-2) below use the values of the LayoutParams MATCH_PARENT and
        // WRAP_CONTENT constants.
        View view = LayoutInflater.from(context).inflate(ResourceIdsLarge.dialog_equipment_chose_role, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setTouchable(true);
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
        }
        setWidth(-1);
        setHeight(-2);

        View head = view.findViewById(ChatResourceIds.progress_layout);
        roleListView = view.findViewById(ChatResourceIds.role_list_view);
        // The adapter is built over mData while it is still empty; updateRoleList at the end of
        // this method fills it.
        mAdapter = new RoleAdapter(getContext(), mData);
        roleListView.setAdapter(mAdapter);

        progressView = view.findViewById(ChatResourceIds.progress_layout);

        view.findViewById(ChatResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(ChatResourceIds.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until the adapter has a selected role; updateRoleList preselects
                // the main role when one passed the filter.
                final Role role = mAdapter.getSelectedRole();
                if (role == null) {
                    return;
                }
                showProgress("正在生成分享数据...");
                getShareInfo(role.f_roleId);
            }
        });

        //角色为空占位view
        ViewGroup empty = findViewById(ChatResourceIds.layout_empty);
        // When present, the empty view gets the no-max-level-role text, starts hidden and is
        // handed to the adapter.
        if (empty != null) {
            TextView emptyTextView = (TextView) empty.findViewById(ChatResourceIds.empty_tip);
            String text = "您还没有满级角色，暂无法分享方案";
            emptyTextView.setText(text);
            empty.setVisibility(View.GONE);
            mAdapter.setEmptyView(empty);
        }

        // Runs last because it needs mAdapter and the role_list_frame view from the inflated
        // layout.
        updateRoleList();
    }

    /**
     * Above four roles the frame is capped at 4.5 rows of 68dp; for example, if 68dp is 136px the
     * height becomes 612px. With four or fewer roles the existing height is kept.
     */
    private void resizeListViewHeight() {
        int itemHeight = DisplayUtils.dp2px(getContext(), 68);
        View roleListFrame = findViewById(ChatResourceIds.role_list_frame);
        ViewGroup.LayoutParams params = roleListFrame.getLayoutParams();
        if (mData.size() > 4) {
            params.height = (int) (itemHeight * 4.5);
        }

        roleListFrame.setLayoutParams(params);
    }

    private void shareResult(final EquipmentShareInfo info) {
        //result: share-result info
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is optional; the dialog dismisses either way.
                if (roleChoseCallback != null) {
                    roleChoseCallback.onShareResult(info);
                }

                dismiss();
            }
        });
    }

    private void showProgress(String tip) {
        TextView tipView = progressView.findViewById(ChatResourceIds.progress_tip);
        tipView.setText(tip);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early while mAdapter is unset. Among the roles flagged f_isMainRole the last one
     * wins, and if none is flagged the adapter is given null.
     */
    public void updateRoleList() {
        if (mAdapter == null) {
            return;
        }
        mData.clear();
        final ArrayList<Role> filterRoles = getAllFiletRoles();
        if (filterRoles != null && filterRoles.size() > 0) {
            mData.addAll(filterRoles);
        }

        resizeListViewHeight();

        Role role = null;
        for (Role r : mData) {
            if (r.f_isMainRole) {
                role = r;
            }
        }

        Log.d(TAG, "updateRoleList selectedRole:" + role + ",mdata=" + mData);
        mAdapter.setSelectedRole(role);
    }


    public interface RoleChoseCallback {
        void onShareResult(EquipmentShareInfo info);
    }
}

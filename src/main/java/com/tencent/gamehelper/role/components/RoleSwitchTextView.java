/*
 * A centered text view that shows the current role and, when tapped, opens a RoleSwitchWindow to
 * pick another role. Setters configure game id, account, scene key, formatter, colour, tracking
 * config and listener before use, and updateView redraws the text from currentRole. A selection is
 * saved as the scene's last used role, broadcast through EventCenter with the old and new role,
 * stored as currentRole and passed on to the listener.
 */
package com.tencent.gamehelper.role.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.core.view.ViewCompat;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.ui.specification.DrawableResIds;
import com.tencent.mars.xlog.Log;

import java.util.Properties;

public class RoleSwitchTextView extends AppCompatTextView {
    private Role currentRole;
    private int gameId;
    private long accountUin;
    private int textColorValue;
    private RoleSwitchView.OnRoleSwitchListener listener;
    private RoleTextFormatter formatter;
    /**
     * Scene key under which the last used role is saved and looked up; this default applies until
     * setSceneKey is called.
     */
    private String sceneKey = "Message-FriendContact";
    private long lastClickTime;
    private RoleSwitchWindow roleSelector;
    private String configKey;
    private Properties configProperties;

    public RoleSwitchTextView(Context context) {
        this(context, null);
    }

    public RoleSwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        updateView();
    }


    private void onViewClicked(View view) {
        showRoleSelector();
    }

    /**
     * Clicks less than 800 ms after the last accepted one are ignored, so a double tap opens only
     * one window.
     */
    private void showRoleSelector() {
        long roleId = 0;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return;
        }
        lastClickTime = time;
        if (roleSelector != null) {
            roleSelector = null;
        }
        // The window preselects the current role; without one it falls back to the last role saved
        // for this scene, e.g. gameId 0 looks up the current sub-game's id instead.
        if (currentRole != null && currentRole.f_roleId != 0) {
            roleId = currentRole.f_roleId;
        } else {
            GameItem gameitem = AccountMgr.getInstance().getCurrentSubGame();
            int requestId = (gameId != 0) ? gameId : gameitem.f_gameId;
            Role lastRole = RoleManager.getLastUsedRole(requestId, sceneKey);
            if (null != lastRole) {
                roleId = lastRole.f_roleId;
            }
        }
        roleSelector = new RoleSwitchWindow(getContext(), accountUin, gameId, roleId);
        roleSelector.setSelectListener(new RoleSwitchView.OnRoleLoadListener() {
            @Override
            public void onRoleSelected(Role role) {
                GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
                int saveId = (gameId != 0 || subGame == null) ? gameId : subGame.f_gameId;
                RoleManager.saveLastUsedRole(role, saveId, sceneKey);
                // The event is posted before currentRole is replaced, so the array holds the
                // previous role first and the new one second.
                EventCenter.getInstance().postEventWithData(EventId.ON_ROLE_AREA_SELECT_CHANGED, new Role[]{currentRole, role});
                currentRole = role;
                updateView();
                if (listener != null) {
                    listener.onRoleSelected(role);
                }
            }


            @Override
            public void onRoleError(int ret, String errMsg) {
                // Error and empty callbacks reach the listener only if it also implements
                // OnRoleLoadListener; otherwise they are dropped.
                if (listener !=null && listener instanceof RoleSwitchView.OnRoleLoadListener) {
                    ((RoleSwitchView.OnRoleLoadListener)listener).onRoleError(ret, errMsg);
                }
            }

            @Override
            public void onRoleEmpty() {
                if (listener !=null && listener instanceof RoleSwitchView.OnRoleLoadListener) {
                    ((RoleSwitchView.OnRoleLoadListener)listener).onRoleEmpty();
                }
            }
        });
        roleSelector.trackEvent(configKey, configProperties);
        Context context = getContext();
        // A TintContextWrapper around the Activity would fail the Activity check, so it is
        // unwrapped first; if no Activity is found, the anchor stays null.
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        View anchorView = null;
        if (context instanceof Activity) {
            anchorView = ((Activity) context).getWindow().getDecorView();
        }
        roleSelector.show(anchorView);
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setTextColorValue(int textColorValue) {
        this.textColorValue = textColorValue;
    }

    public void setListener(RoleSwitchView.OnRoleSwitchListener listener) {
        this.listener = listener;
    }

    public void setConfig(String key, Properties properties) {
        this.configKey = key;
        this.configProperties = properties;
    }

    /**
     * Only stores the role; the text changes only when updateView is called.
     */
    public void setRole(Role role) {
        Log.d("RoleSwitchTextView", "setRole:" + role);
        this.currentRole = role;
    }

    public void setFormatter(RoleTextFormatter formatter) {
        this.formatter = formatter;
    }

    public void setAccountUin(long accountUin) {
        this.accountUin = accountUin;
    }

    /**
     * Text comes from the formatter when set, else from Role.getDesc(); with no role a fixed
     * no-role message is shown.
     */
    public void updateView() {
        if (currentRole != null) {
            String text;
            if (formatter != null) {
                text = formatter.format(currentRole);
            } else {
                text = currentRole.getDesc();
            }
            Log.d("RoleSwitchTextView", "updateView, currentRole:" + currentRole + ", text:" + text);
            setText(text);
        } else {
            setText("当前没有绑定游戏角色");
        }
        setGravity(Gravity.CENTER);
        // A colour of 0 means none was set, so the shared default role-switch colour is used.
        if (textColorValue == 0) {
            setTextColor(getResources().getColor(CommonColors.roleSwitchTextColor));
        }else{
            setTextColor(textColorValue);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DrawableResIds.drawableRes7));
        // 是否已设置末尾图标
        boolean isDrawableArrow = getCompoundDrawablesRelative()[2] != null;

        // An arrow already placed in the absolute slot at the end side (right in LTR, left in RTL)
        // also counts, so a drawable set by the caller is never replaced.
        Drawable[] drawables = getCompoundDrawables();
        int layoutDirection = ViewCompat.getLayoutDirection(this);
        isDrawableArrow = isDrawableArrow
                || layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR && drawables[2] != null
                || layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL && drawables[0] != null;
        if (!isDrawableArrow) {
            try {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableRes.roleSwitchArrow, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The click listener is set again on every updateView call, replacing any listener set by
        // code outside this view.
        setCompoundDrawablePadding(DeviceInfoUtils.dpToPx(getContext(), 4.0F));
        setOnClickListener((View v) -> {
            onViewClicked(v);
        });
    }

    public interface RoleTextFormatter {
        String format(Role role);
    }

}

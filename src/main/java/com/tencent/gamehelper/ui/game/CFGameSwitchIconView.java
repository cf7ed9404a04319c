/*
 * Shows a tappable horizontal chip with the current sub-game's icon and, outside NZ modes, a
 * trailing arrow. Outside NZ modes a tap opens GameSwitchActivity and reports the source set by
 * setStatInfo. In NZ modes a tap reads the cached yun_game setting. It then either offers to open
 * an installed external app by its scheme or routes to the configured uri. The icon is refreshed
 * whenever a sub-game change arrives, and event handling is enabled on attach and dropped on
 * detach.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.DrawableIds;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.ui.specification.DimenResIds;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.WordImageView;

import java.util.Properties;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * CF游戏切换图标View
 */
public class CFGameSwitchIconView extends LinearLayout {

    private ImageView iconView;
    private ImageView sideIconView;
    private View anchorView;
    private String source;
    private Properties statProperties;
    private EventHandleHelper eventHelper;

    public CFGameSwitchIconView(Context context) {
        super(context);
        init();
    }

    public CFGameSwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CFGameSwitchIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: iconView is created before setupView, whose refreshIcon writes into it.
     */
    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // DNFIP gets a plain color background with no padding. Other modes get the drawable
        // background and horizontal padding.
        if (GameManager.isDNFIP()) {
            this.setBackgroundColor(this.getResources().getColor(ColorResIds.switchBackgroundColor));
        } else {
            this.setBackgroundResource(DrawableIds.switchBackground);
            this.setPadding(getResources().getDimensionPixelSize(DimenResIds.switchHorizontalPadding), 0, getResources().getDimensionPixelSize(DimenResIds.switchHorizontalPadding), 0);

        }

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addSideIcon();
        setupView();

        // Reacts both to a posted GameItem object and to ON_SUB_GAME_SELECT_CHANGED, each time by
        // refreshing the icon.
        eventHelper = EventHandleHelper.createDefault().registerEventIds(EventId.ON_SUB_GAME_SELECT_CHANGED).registerEventClasses(GameItem.class).addEventHandler(o -> onSubGameChanged(o)).addEventIdHandler((eventId, object) -> onEventChanged(eventId, object));
    }

    /**
     * 添加右侧icon
     */
    private void addSideIcon() {
        // In NZ modes no arrow is added, so sideIconView stays null.
        if (!GameManager.isNZIP() && !GameManager.isNZ()) {
            sideIconView = new WordImageView(getContext());
            sideIconView.setImageResource(DrawableIds.switchArrow);
            sideIconView.setContentDescription("切换");
            sideIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DisplayUtils.dip2px(getContext(), 4.0F), 0, 0, 0);
            addView(sideIconView, layoutParams);
        }
    }

    /**
     * 子游戏切换
     */
    private Unit onSubGameChanged(Object object) {
        if (object instanceof GameItem) {
            refreshIcon();
        }
        // Handlers return null in place of Unit to fit the Kotlin-typed handler signature.
        return null;
    }

    private Unit onEventChanged(EventId eventId, Object payload) {
        if (eventId == EventId.ON_SUB_GAME_SELECT_CHANGED) {
            refreshIcon();
        }
        return null;
    }

    // Icon resource for the currently selected sub game id
    public static int getIconResource() {
        // Falls back to defaultGameIcon when there is no current sub game or its id is not listed.
        // The three ids grouped last also map to the default.
        int gameItem = DrawableIds.defaultGameIcon;
        final GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
        if (subGame != null) {
            switch (subGame.f_gameId) {
                case 10014:
                    gameItem = DrawableIds.gameIcon10014;
                    break;
                case 10038:
                    gameItem = DrawableIds.gameIcon10038;
                    break;
                case 20003:
                    gameItem = DrawableIds.gameIcon20003;
                    break;
                case 20014:
                    gameItem = DrawableIds.gameIcon20014;
                    break;
                case 10011:
                case 10012:
                case 1008:
                    gameItem = DrawableIds.defaultGameIcon;
                    break;
            }

        }
        return gameItem;
    }

    public void setupView() {
        refreshIcon();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClicked();
            }
        });
    }

    private void onIconClicked() {
        // Outside NZ modes the tap only opens the switch screen and reports the event with the
        // source property.
        if (!GameManager.isNZIP() && !GameManager.isNZ()) {
            GameSwitchActivity.start(getContext());
            Properties properties = new Properties();
            properties.put("source", source);
            GameStat.reportEventWithProperties("540", "22625", properties);
            return;
        }
        // The NZ path depends on the cached yun_game setting. With nothing stored, the tap does
        // nothing.
        String navigateScheme = GameSettingCacheManager.getString("yun_game", "");
        if (TextUtils.isEmpty(navigateScheme)) {
            return;
        }
        JSONObject navigateSchemeJsonObj;
        try {
            navigateSchemeJsonObj = new JSONObject(navigateScheme);
            String packageId = navigateSchemeJsonObj.optString("package_name", "");
            String scheme = navigateSchemeJsonObj.optString("launch_schema", "");
            // The external-app route is taken only when package_name and launch_schema are both
            // set, that package is installed and the context is a FragmentActivity, which the
            // dialog needs. Otherwise the tap falls through to the uri, type and param route.
            // Example: launch_schema is set but the package is not installed, so JumpRouter
            // receives the uri.
            if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(scheme) && CommonUtils.isAppInstalled(AppContextHolder.getContext(), packageId) && getContext() instanceof FragmentActivity) {
                showOuterSchemeDialog((FragmentActivity) getContext(), scheme, "");
                return;
            }
            String fullScheme = navigateSchemeJsonObj.optString("uri", "");
            int schemeType = navigateSchemeJsonObj.optInt("type", 0);
            String params = navigateSchemeJsonObj.optString("param", "");
            HomePageFunction homepageFunction = new HomePageFunction(schemeType, fullScheme, params);
            JumpRouter.jumpWithJsonObject(this.getContext(), homepageFunction.getJson());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private void refreshIcon() {
        // In NZ modes the icon image is never set here.
        if (!GameManager.isNZIP() && !GameManager.isNZ()) {
            iconView.setImageResource(getIconResource());
        }
    }

    /**
     * 展示外部应用打开提示框
     */
    public void showOuterSchemeDialog(FragmentActivity activity, String schemeUrl, String jumpErrorToast) {
        // A null activity or an empty scheme shows no dialog.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(schemeUrl)) {
            return;
        }
        CustomDialogFragment outerSchemeDialog = new CustomDialogFragment();
        outerSchemeDialog.setTitleText("提示");
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // The host app's label is formatted into the message.
        outerSchemeDialog.setMessage(String.format("即将离开%1s，打开其它应用", appName));
        outerSchemeDialog.setCancelText("取消");
        outerSchemeDialog.setConfirmText("确定");
        outerSchemeDialog.setConfirmClickListener(view -> openScheme(outerSchemeDialog, schemeUrl, activity, jumpErrorToast, view));
        outerSchemeDialog.show(activity.getSupportFragmentManager(), "open_outer_scheme");
    }

    private static void openScheme(CustomDialogFragment outerSchemeDialog, String schemeUrl, FragmentActivity activity, String jumpErrorToast, View view) {
        // Dismisses first, so the dialog is gone whether or not the launch succeeds.
        outerSchemeDialog.dismiss();

        Intent intent;
        try {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(schemeUrl));
            // NEW_TASK starts the external app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting the intent throws, shows jumpErrorToast, or a default text when it is
            // empty. onIconClicked always passes empty text, so the default is shown there.
            String errorToast = jumpErrorToast;
            if (TextUtils.isEmpty(errorToast)) {
                errorToast = "跳转失败";
            }
            TGTToast.showToast(AppContextHolder.getContext(), errorToast);
        }
        return;
    }

    public void setAnchorView(View view) {
        anchorView = view;
    }

    public void setStatInfo(String source, Properties properties) {
        this.source = source;
        this.statProperties = properties;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregisterEvents in onDetachedFromWindow, so events reach the view only
        // while it is attached.
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
        TLog.d("CFGameSwitchIconView", "CFGameSwitchIconView.onDetachedFromWindow: ");
    }
}

/*
 * Title-bar menu button that opens the slide menu when clicked. It shows either the current user's
 * avatar (menuMode 1) or an icon with a red-point count. The three-argument constructor reads
 * styling from XML attributes. init then registers the click handler and, when the context is a
 * LifecycleOwner, subscribes through EventCenter to red-point events, sub-game changes and contact
 * updates. refresh and setVariant recompute the icon resource first, and they and setIconRes then
 * call refreshMenu, which builds the avatar or red-point child once and afterwards only updates
 * it. Nothing appears until one of those calls runs or a subscribed event arrives.
 */
package com.tencent.gamehelper.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.base.ui.SlideMenuManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.skin.SkinManager;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

import kotlin.Unit;

/**
 * 标题栏菜单按钮
 * */
public class TitleNavMenu extends FrameLayout {

  /** 红点刷新事件 */
  @Keep
  public static class NavMenuRedPointEvent {
  }

  /**
   * Per-instance log tag; the hash code tells several menus apart in the logs.
   */
  private final String logTag = "TitleNavMenu_" + hashCode();

  // 1 头像样式，其他为红点样式
  private int menuMode;

  // 头像视图
  private MomentCircleImageView avatarView;

  // 角标
  private ImageView redPointView;

  // 按钮图标
  private int iconRes;

  // 图标大小
  private int iconSize = 30;

  // 边框宽度
  private int strokeWidth = 2;

  // 边框颜色
  private int strokeColor = Color.WHITE;

  // 角标宽度
  private int redPointWidth = LayoutParams.WRAP_CONTENT;

  // 角标高度
  private int redPointHeight = LayoutParams.WRAP_CONTENT;

  // 角标半径
  private static final float POINT_RADIUS = 3.3f;

  // 场景id
  private int variant = 1;

  // 上下文
  private Context context;

  /** 皮肤监听 */
  private SkinTarget skinListener =
      new SkinTarget() {};

  /** 响应菜单点击 */
  private OnClickListener clickListener =
      new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Casts the context to Activity, so the menu must be built with an Activity context.
          SlideMenuManager.getInstance().openMenu((Activity) context);
        }
      };

  public TitleNavMenu(@NonNull Context context) {
    // This constructor reads no attributes, so all style fields keep their field defaults.
    super(context);
    this.context = context;
    init();
  }

  public TitleNavMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TitleNavMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The attribute defaults match the field initializers: menuMode 0 (red-point style), a white
    // 2px stroke, a 30px icon and a wrap-content red point.
    TypedArray arr =
        context.obtainStyledAttributes(
            attrs, ModuleStyleables.TitleNavMenu, defStyleAttr, 0);
    // 菜单模式
    menuMode =
        arr.getInt(
            ModuleStyleables.TitleNavMenu_menuMode,
            0);
    // 边框颜色
    strokeColor =
        arr.getColor(
            ModuleStyleables.TitleNavMenu_strokeColor,
            Color.WHITE);
    // 边框宽度
    strokeWidth =
        arr.getDimensionPixelSize(
            ModuleStyleables.TitleNavMenu_strokeWidth,
            2);
    // 图标大小
    iconSize =
        arr.getDimensionPixelSize(
            ModuleStyleables.TitleNavMenu_iconSize,
            30);
    // 角标宽度
    redPointWidth =
        arr.getDimensionPixelSize(
            ModuleStyleables.TitleNavMenu_redPointWidth,
            LayoutParams.WRAP_CONTENT);
    // 角标高度
    redPointHeight =
        arr.getDimensionPixelSize(
            ModuleStyleables.TitleNavMenu_redPointHeight,
            LayoutParams.WRAP_CONTENT);

    arr.recycle();
    // Stored for the click listener and for the child views built later on demand.
    this.context = context;
    init();
  }

  /** 创建可样式化的头像视图 */
  private void createAvatarView() {
    // Runs only once per instance: later calls find avatarView set and return, so later avatar
    // changes come only through onEvent.
    if (avatarView == null) {
      // 新建头像视图
      avatarView = new MomentCircleImageView(context);
      avatarView.setId(ViewIds.AVATAR);
      avatarView.setStrokeColor(strokeColor);
      avatarView.setStrokeWidth(strokeWidth);
      ViewGroup.LayoutParams params =
          new ViewGroup.LayoutParams(iconSize, iconSize);
      avatarView.setLayoutParams(params);
      addView(avatarView);

      // 加载玩家头像
      new AsyncTask<Void, Void, AppContact>() {

        @Override
        protected AppContact doInBackground(Void... voids) {
          return loadContact(voids);
        }

        @Override
        protected void onPostExecute(AppContact appContact) {
          applyContact(appContact);
        }

        protected AppContact loadContact(Void... voids) {
          try {
            return AppContactManager.getInstance().getMySelfContact();
          } catch (Exception e) {
            e.printStackTrace();
          }
          return null;
        }

        protected void applyContact(AppContact appContact) {
          super.onPostExecute(appContact);
          TitleNavMenu.loadAvatar(avatarView, appContact);
        }
      }.execute();
    }
  }

  /** 获取小红点数量 */
  private int getRedNum() {
    // The count is looked up for the current user id at call time.
    return SlideMenuManager.getInstance().getRedPointCount(AccountManager.getUserId());
  }

  private void init() {
    setOnClickListener(clickListener);
    Context ctx = getContext();
    // Subscribing needs a lifecycle owner; with any other context the menu never refreshes on its
    // own.
    if (ctx instanceof LifecycleOwner) {
      LifecycleOwner ower = (LifecycleOwner) ctx;
      // 订阅红点刷新与账号相关事件
      EventCenter.newHelperFor(ower)
          .registerEventClasses(NavMenuRedPointEvent.class)
          .registerEventIds(
              EventId.ON_SUB_GAME_SELECT_CHANGED,
              EventId.ON_STG_APPCONTACT_MOD)
          .addEventIdHandler((e, d) -> onEvent((EventId) e, d))
          .addEventHandler(event -> onRedPointEvent(event));
    }
  }

  /** 加载头像 */
  private static void loadAvatar(ImageView avatarView, AppContact appContact) {
    // Does nothing unless the view, the contact and its avatar string are all present.
    if (avatarView != null
        && appContact != null
        && !TextUtils.isEmpty(appContact.f_avatar)) {
      ImageLoader.display(appContact.f_avatar, avatarView, VangoghConfigs.primaryConfig);
    }
  }

  /**
   * Returns Unit (null) to fit the Kotlin lambda signature used by handleIds.
   */
  private Unit onEvent(EventId id, Object data) {
    if (id == EventId.ON_SUB_GAME_SELECT_CHANGED) {
      refresh();
    } else if (id == EventId.ON_STG_APPCONTACT_MOD) {
      // Contact updates matter only in avatar mode, once the avatar view exists.
      if (menuMode == 1 && avatarView != null && data != null) {
        try {
          AppContact appContact = null;
          if (data instanceof AppContact) {
            appContact = (AppContact) data;
          } else if (data instanceof java.util.List) {
            // For a list payload only the first contact is checked; an empty list throws, and the
            // catch below swallows it.
            appContact = ((List<AppContact>) data).get(0);
          }
          if (appContact == null) return null;

          // 只在当前用户的信息更新时刷新头像
          if (AccountManager.isCurrentUin(appContact.f_userId)) {
            TitleNavMenu.loadAvatar(avatarView, appContact);
          }

        } catch (Exception ignored) {
        }
      }
    }
    return null;
  }

  private Unit onRedPointEvent(Object event) {
    if (event instanceof NavMenuRedPointEvent) {
      refresh();
    }
    return null;
  }

  private void refreshRedPoint() {
    // Built once. The icon comes from iconRes when it is positive, otherwise from the skin's
    // default menu drawable, and the view is vertically centered with the red-point size from the
    // attributes.
    if (redPointView == null) {
      redPointView = new RedPointImageView(context);
      if (iconRes > 0) {
        redPointView.setImageResource(iconRes);
      } else {
        redPointView.setImageDrawable(SkinResources.getDrawable2(context, DrawableRes.DEFAULT_MENU_ICON));
      }
      redPointView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      redPointView.setId(ViewIds.RED_POINT);
      // its word, drawn over the picture (the default menu picture is a plain placeholder)
      redPointView.setContentDescription("菜单");
      // Adding 0.5 before the int cast rounds the pixel radius to the nearest integer instead of
      // cutting off the fraction.
      float radius = DisplayUtils.dipToPx(getContext(), POINT_RADIUS) + 0.5f;
      ((RedPointImageView) redPointView).setRadius((int) radius);

      LayoutParams params = new LayoutParams(redPointWidth, redPointHeight);
      params.gravity = Gravity.CENTER_VERTICAL;
      redPointView.setLayoutParams(params);

      SkinManager.getInstance().removeChangeListener(skinListener);
      addView(redPointView);
    }
    // Reapplied on every refresh, so a changed iconRes reaches an existing view.
    if (iconRes > 0) {
      redPointView.setImageResource(iconRes);
    }
    // The count is updated only when the RED_POINT_KEY flag is true, which is also the fallback
    // when it is not set.
    if (ResourceAccess.getBooleanOr(
        AppContextHolder.getContext(),
        ModuleConstants.RED_POINT_KEY,
        true)) {
      int num = getRedNum();
      TLog.d(logTag, "menuView redNum=" + num + " hash:" + redPointView.hashCode());
      ((RedPointImageView) redPointView).setCount(num);
    }
  }

  /**
   * menuMode 1 selects the avatar; any other value shows the red-point icon.
   */
  private void refreshMenu() {
    // 按菜单模式刷新
    if (menuMode != 1) {
      refreshRedPoint();
    } else {
      createAvatarView();
    }
  }

  private void updateIconRes() {
    // Only the DNF and Speed apps set iconRes here, choosing by variant and current sub-game id;
    // in any other app the previous value, such as one from setIconRes, is kept. Example: DNF with
    // variant 2 and sub-game 10014 gives DNF_ICON_MODE2_GAME10014, and any variant other than 1
    // takes the MODE2 branch.
    if (GameManager.isDNFIP()) {
      if (variant == 1) {
        iconRes =
            AccountMgr.getInstance().getCurrentSubGameId() == 10014
                ? DrawableRes.DNF_ICON_MODE1_GAME10014
                : DrawableRes.DNF_ICON_MODE1_OTHER;
      } else {
        iconRes =
            AccountMgr.getInstance().getCurrentSubGameId() == 10014
                ? DrawableRes.DNF_ICON_MODE2_GAME10014
                : DrawableRes.DNF_ICON_MODE2_OTHER;
      }
    } else if (GameManager.isSpeedIP()) {
      iconRes =
          AccountMgr.getInstance().getCurrentSubGameId() == 10013
              ? DrawableRes.SPEED_ICON_GAME10013
              : DrawableRes.SPEED_ICON_OTHER;
    }
  }

  /**
   * 设置场景样式并刷新菜单
   *
   * @param variant 场景id
   */
  public void setVariant(int variant) {
    // The icon is chosen before refreshMenu, so a new or existing red-point view gets the matching
    // icon.
    this.variant = variant;
    updateIconRes();
    refreshMenu();
  }

  /** 渲染菜单信息 */
  public void refresh() {
    updateIconRes();
    refreshMenu();
  }

  public void setIconRes(int iconRes) {
    // Skips updateIconRes, so this icon holds until the next refresh or setVariant, which replace
    // it in the DNF and Speed apps.
    this.iconRes = iconRes;
    refreshMenu();
  }
}

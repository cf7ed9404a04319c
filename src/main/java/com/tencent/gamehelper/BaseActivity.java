/*
 * Base screen that inflates a shared frame layout and places each subclass's content inside its
 * content container. It also builds a toolbar with a custom title view, styles the status bar
 * through hooks from UiConfigManager, and reacts to platform account-switch events. initContent
 * fixes the order of setup: the frame layout is set first, then the status bar, the action bar,
 * and the side-menu button. The title, subtitle, function and back views exist only after the
 * default title bar has been built. A static weak reference points to the instance that resumed
 * most recently.
 */
package com.tencent.gamehelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.common.util.ktx.BundleExtKt;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.base.ui.SlideMenuManager;
import com.tencent.gamehelper.base.ui.UiConfigManager;
import com.tencent.gamehelper.base.ui.UiHooks;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.modulebasecommon.DimenIds;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.utils.ActivityReflectUtils;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;

public class BaseActivity extends GameHelperBaseActivity {

  public static final String TAG = "BaseActivity";
  private TextView mTitleView;
  private TextView mSubTitleView;
  private TextView mFunctionView;
  private TextView mFunctionLeftView = null;
  private ViewGroup mActionContainer;
  private ImageView backView;
  /**
   * 左侧边滑菜单的显示按钮
   */
  private boolean mShowLeftSliderEnterBtn = false;
  /**
   * When this and mShowLeftSliderEnterBtn are both true, every call to updateOpenSliderButton also
   * opens the menu.
   */
  private boolean mAutoSlideOut = false;
  /**
   * 更多菜单
   */
  protected ImageView mTitleMoreMenu;
  /**
   * Only onResume assigns this, and nothing here clears it. getCurrentActivity can therefore
   * return an instance that has since paused, until another activity resumes or the old one is
   * collected.
   */
  private static WeakReference<BaseActivity> CURRENT_ACTIVITY;
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Only the back view is handled; clicks on any other view that shares this listener are
      // ignored.
      if (v.getId() == ViewIds.back) {
        onBackPressed();
      }

    }
  };

  @Override
  protected void initContent(Bundle savedInstanceState) {
    super.initContent(savedInstanceState);
    // super is used on purpose: the overrides below inflate into ViewIds.content, which exists
    // only once this base layout is in place.
    super.setContentView(getLayoutResourcesId());
    initStatusBar();
    setupActionBar();
    updateOpenSliderButton();
  }

  protected void initStatusBar() {
    // The translucent flag is ORed straight into the window attributes, so content can draw under
    // the status bar; the anchor views are adjusted for this at the end of setupActionBar.
    getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    UiHooks.StatusBarStyler statusBarStyler = UiConfigManager.getInstance().getStatusBarStyler();
    if (statusBarStyler != null){
      // This is a three-way choice. null means the styler applies its default, while TRUE or FALSE
      // is passed through as the dark or light request.
      Boolean bool = isRequireDarkStatusBar();
      if (bool != null)
        statusBarStyler.applyStatusBar(this, bool);
      else
        statusBarStyler.applyDefaultStatusBar(this);
    }
  }

  /**
   * Subclasses return TRUE or FALSE to force a status bar style; null keeps the styler's default.
   */
  protected Boolean isRequireDarkStatusBar(){
    return null;
  }

  protected void setCustomAction(View customActionView) {
    // Requires the default title bar to have been built; otherwise mActionContainer was never
    // assigned.
    mActionContainer.addView(customActionView);
  }

  @Override
  public void setContentView(int layoutResID) {
    FrameLayout content = findViewById(ViewIds.content);
    // The subclass layout is added under the content frame rather than replacing the window, so
    // the toolbar and status bar anchors from the base layout stay in place.
    getLayoutInflater().inflate(layoutResID, content);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    FrameLayout content = findViewById(ViewIds.content);
    // With null params the view fills the frame in both directions.
    if (params == null) {
      content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      content.addView(view, params);
    }
  }

  @Override
  public void setContentView(View view) {
    setContentView(view, null);
  }

  @Override
  public void setTitle(int titleId) {
    // mTitleView stays null when the toolbar is custom, when an interceptor takes over, or when
    // there is no action bar; titles are then ignored.
    if (mTitleView != null) {
      mTitleView.setText(titleId);
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    if (mTitleView != null) {
      mTitleView.setText(title);
    }
  }

  /**
   * Returning true skips all toolbar setup, including the status bar anchor adjustment at the end
   * of setupActionBar.
   */
  protected boolean isCustomToolBar(){
    return false;
  }

  private void setupActionBar() {
    final int defindStatusBarHeight = getResources().getDimensionPixelSize(DimenIds.statusBarHeight);
    final int apiStatusBarHeight = StatusBarUtil.getStatusBarHeight();
    TLog.d(TAG, "defindStatusBarHeight:" + defindStatusBarHeight + " apiStatusBarHeight:" + apiStatusBarHeight);
    if(isCustomToolBar()){
      return;
    }
    Toolbar toolbar = findViewById(ViewIds.toolbar);
    if (null != toolbar) {
      setSupportActionBar(toolbar);
      // 根据状态栏高度不一致的手机做特殊处理
      if (defindStatusBarHeight != 0 && defindStatusBarHeight != apiStatusBarHeight) {
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height = apiStatusBarHeight + (int) getResources().getDimension(DimenIds.titleBarHeight);
        toolbar.setLayoutParams(lp);
        toolbar.setMinimumHeight(lp.height);
      }
    }

    UiHooks.ActionBarInterceptor statusBarStyle = UiConfigManager.getInstance().getActionBarInterceptor();

    // 拦截者已自行处理标题栏时不再创建默认标题栏
    if (statusBarStyle != null && statusBarStyle.interceptActionBar(this)) {
      return;
    }

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayUseLogoEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(true);
      View customTitleView = LayoutInflater.from(this).inflate(LayoutIds.customTitle, null);
      actionBar.setCustomView(customTitleView);
      // setDisplayOptions replaces all earlier flags, so only the custom view is shown. Back
      // navigation comes from the custom layout's back view, not from the home-as-up arrow.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

      mTitleView = customTitleView.findViewById(ViewIds.title);
      mSubTitleView = customTitleView.findViewById(ViewIds.subTitle);
      mFunctionView = customTitleView.findViewById(ViewIds.functionView);
      mFunctionLeftView = customTitleView.findViewById(ViewIds.functionLeftView);
      mNavSplitView = customTitleView.findViewById(ViewIds.navSplit);
      mTitleMoreMenu = customTitleView.findViewById(ViewIds.titleMoreMenu);
      mActionContainer = customTitleView.findViewById(ViewIds.actionContainer);
      // The long-press class-name toast is wired only when EnvironmentManager reports a switchable
      // environment.
      if (EnvironmentManager.isSwitchable()) {
        mTitleView.setOnLongClickListener(v -> showClassNameToast(v));
      }

      // backView is set only on this path; setBackViewDrawableRes depends on it.
      backView = customTitleView.findViewById(ViewIds.back);
      backView.setOnClickListener(mOnClickListener);
      ArrayList<UiHooks.ActionBarExtension> extensions = UiConfigManager.getInstance().getActionBarExtensions();
      if (extensions != null) {
        // Extensions run after every field has been looked up, so they can change the finished
        // title view.
        for (UiHooks.ActionBarExtension gh2ActionBarExtension : extensions) {
          gh2ActionBarExtension.onTitleViewCreated(customTitleView);
        }
      }
    }

    StatusBarUtil.adjustViewsForStatusBar(this, findViewById(ViewIds.statusBarAnchor), findViewById(ViewIds.statusBarExtraAnchor));
  }

  /** Shows a short toast; subclasses and their helpers call it for their messages. */
  public void showToast(String text) {
    TGTToast.showToast(text);
  }

  /** Shows a short toast in the middle of the screen. */
  public void showToastCenter(String text) {
    TGTToast.showToastCenter(this, text, 0);
  }

  /**
   * 显示activity类名 长按navTitle显示
   */
  private boolean showClassNameToast(View v) {
    String className = "className:" + getClass().getCanonicalName();
    TGTToast.showToast(className);
    // Returning false leaves the long click unconsumed, so other handlers can still react.
    return false;
  }

  private Unit dispatchAccountSwitch(EventId id, Object data) {
    switch (id) {
      case ON_PLATFORM_ACCOUNT_SWITCH_LOGIN:
        onPlatformAccountSwitchLogin();
        break;
      case ON_PLATFORM_ACCOUNT_SWITCH:
        onPlatformAccountSwitch();
        break;
    }
    // The event helper's callback expects a Kotlin Unit, so null is returned. Event ids other than
    // the two cases are ignored.
    return null;
  }

  private void registerAccountSwitchListener() {
    // The helper is created for this activity, so the listener is tied to this instance.
    EventCenter.newHelperFor(this)
        .registerEventIds(EventId.ON_PLATFORM_ACCOUNT_SWITCH, EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
        .addEventIdHandler((event, data) -> dispatchAccountSwitch(event, data));
  }

  /**
   * 设置是否显示打开侧滑菜单按钮
   */
  private void updateOpenSliderButton() {
    View open_slider = findViewById(ViewIds.openSlider);
    // Layouts without an openSlider view make this a no-op, even when the flags are set.
    if (open_slider != null) {
      if (mShowLeftSliderEnterBtn) {
        open_slider.setVisibility(View.VISIBLE);
        open_slider.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openLeftSliderMenu();
          }
        });
        if (mAutoSlideOut) {
          openLeftSliderMenu();
        }
      } else {
        open_slider.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 打开侧滑菜单
   */
  private void openLeftSliderMenu() {
    SlideMenuManager.getInstance().openMenu(this);
  }

  /**
   * 关闭侧滑菜单
   */
  public void toCloseSliderMenu() {
    SlideMenuManager.getInstance().closeMenu(this);
  }

  /**
   * 显示打开侧滑菜单按钮
   */
  public void showOpenSliderBtn(boolean show, boolean autoSlideOut) {
    // Flags are stored and applied at once. If this runs before initContent, the view is not found
    // yet, and the flags take effect when initContent calls updateOpenSliderButton.
    mShowLeftSliderEnterBtn = show;
    mAutoSlideOut = autoSlideOut;
    updateOpenSliderButton();
  }

  public static BaseActivity getCurrentActivity() {
    if (CURRENT_ACTIVITY != null) {
      // Returns null if no instance has resumed yet or the referent was collected.
      return CURRENT_ACTIVITY.get();
    }
    return null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    CURRENT_ACTIVITY = new WeakReference<>(this);
  }

  public TextView getFunctionLeftView() {
    return mFunctionLeftView;
  }

  public TextView getFunctionView() {
    return mFunctionView;
  }

  public ActionBar getInternalActionBar() {
    return getSupportActionBar();
  }

  protected int getLayoutResourcesId() {
    return LayoutIds.baseActivity;
  }

  public TextView getSubTitleView() {
    return mSubTitleView;
  }

  public TextView getTitleView() {
    return mTitleView;
  }

  public void hideInternalActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    TLog.i(TAG, "BaseActivityOnActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Android 8.0 上透明或悬浮 Activity 的方向处理
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // This runs before super.onCreate so the orientation lock is removed before the base class
      // sets up the activity.
      if (ActivityReflectUtils.isTranslucentOrFloating(this)) {
        ActivityReflectUtils.unlockOrientation(this);
      }
    }
    super.onCreate(savedInstanceState);
    if (EnvironmentManager.isSwitchable()) {
      Intent intent = getIntent();
      // Intent extras are logged as a map only in switchable environments; with no intent an empty
      // string is logged.
      Log.d("BaseActivity", "launchActivity:" + getClass().getName() + ", params:" + (intent != null ? BundleExtKt.intentToMap(intent) : ""));
    }
    // Registration happens on every creation, so each instance gets its own listener.
    registerAccountSwitchListener();
  }

  protected void onPlatformAccountSwitchLogin() {
    Log.d("BaseActivity", "onPlatformAccountSwitchLogin");
    // By default the screen closes after a switch-login event; subclasses override this to stay
    // open.
    finish();
  }

  protected void onPlatformAccountSwitch() {
    Log.d("BaseActivity", "onPlatformAccountSwitch");
  }

  public void replaceFragment(Fragment fragment) {
    // replace removes only fragments in the content container, not views added through
    // setContentView. commit schedules the change instead of running it at once.
    getSupportFragmentManager().beginTransaction().replace(ViewIds.content, fragment).commit();
  }

  public void setBackViewDrawableRes(int resId) {
    // Requires the default title bar, because backView is assigned only in setupActionBar.
    backView.setImageResource(resId);
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // Android 8.0 上透明或悬浮 Activity 不设置方向
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      // On 8.0, translucent or floating screens ignore orientation requests entirely, matching the
      // unlock done in onCreate.
      if (ActivityReflectUtils.isTranslucentOrFloating(this)) {
        return;
      }
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  public void showInternalActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
  }
}

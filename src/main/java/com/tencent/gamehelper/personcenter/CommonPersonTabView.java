/*
 * Builds the tab area of a person home page: a sliding panel with a header, a tab indicator and a
 * view pager. It then reacts to app events by refreshing, re-selecting or switching tabs. Its
 * state (homePageInfo, pagerAdapter, tabs, worksIcon, eventHelper) is inherited. The constructor
 * builds the views and subscribes to events, then starts the tab load; detaching from the window
 * unsubscribes. Tab updates from events are posted to the UI thread.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResAttrs;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab.TabType;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import kotlin.Unit;

public class CommonPersonTabView extends BaseTabHomeView implements View.OnClickListener {

  static final String TAG = "CommonPersonTabView";

  public CommonPersonTabView(@NonNull Context context,
      HomePageBaseFragment fragment) {
    super(context, fragment);
    // initViews runs first, so the adapter and the event subscription exist before loadTabsAsync
    // is called.
    initViews();
    loadTabsAsync();
  }

  private void selectTab(final TabType type) {
    // Passes true as the flag; the ON_HOMEPAGE_TAB_TAB_CHANGED case calls the two-argument form
    // with false.
    selectTab(type, true);
  }

  /**
   * 页面事件响应
   */
  private Unit handleEvent(EventId eventId, Object parameter) {
    // Every path returns null; the Unit return type only lets this method serve as the handler
    // lambda registered in initViews.
    switch (eventId) {
      case ON_HOMEPAGE_TAB_DATA_CHANGE: {
        if (homePageInfo != null && pagerAdapter != null
            && parameter instanceof Long) {
          // For this page's own user the tabs are updated 100 ms later on the UI thread. Any other
          // user id triggers an immediate update, but only when GameManager.isCFIP() is true.
          if (((Long) parameter).longValue() == homePageInfo.userId) {
            TLog.d(TAG, "2 ON_HOMEPAGE_TAB_DATA_CHANGE:" + this);
            ThreadPool.runOnUiThreadDelayed(new DataChangeTask(this), 100L);
          } else if (GameManager.isCFIP()) {
            ThreadPool.runOnUiThread(new CfipRefreshTask(this));
          }
        }
        break;
      }
      case ON_MOMENT_LIST_STATE: {
        if (homePageInfo != null && homePageInfo.isSelf()) {
          if (!(parameter instanceof ContextWrapper)) {
            return null;
          }
          ContextWrapper contextWrapper = (ContextWrapper) parameter;
          // Only when the fragment is visible and the source type is 1 does the works icon follow
          // the list: it is hidden while listScroll is true and shown otherwise.
          if (homeFragment.getUserVisibleHint()) {
            if (contextWrapper.sourceType == 1) {
              if (worksIcon != null) {
                worksIcon.setVisibility(
                    contextWrapper.listScroll ? View.GONE : View.VISIBLE);
              }
            }
          }
        }
        break;
      }
      case ON_GALLERY_TAB_CHANGE: {
        refreshCurrentTab();
        break;
      }
      case ON_STG_APPCONTACT_ADD:
      case ON_STG_APPCONTACT_MOD:
      case ON_STG_APPCONTACT_DEL: {
        scheduleRefresh();
        break;
      }
      case ON_HOMEPAGE_TAB_TAB_CHANGED: {
        if (homePageInfo == null || pagerAdapter == null) {
          return null;
        }
        if (null != parameter) {
          // Expects an array of the user id (Long) followed by a TabType. Arrays of another shape,
          // or for another user, are ignored.
          Object[] params = (Object[]) parameter;
          if (params.length > 1 && params[0] instanceof Long
              && ((Long) params[0]).longValue() == homePageInfo.userId
              && params[1] instanceof TabType) {
            TabType type = (TabType) params[1];
            selectTab(type, false);
          }
        }
        break;
      }
      case ON_OPEN_DEFAULT_TAB_FROEM_MAIN: {
        if (!(parameter instanceof String)) {
          return null;
        }
        String type = (String) parameter;
        TabType tab = TabType.get(type);
        ThreadPool.runOnUiThread(() -> selectTab(tab));
        break;
      }
    }
    return null;
  }

  protected void initViews() {
    LayoutInflater.from(getContext()).inflate(ResourceIdsH.commonPersonTabView, this);
    slidingPanel = (SlidingUpPanelLayout) findViewById(IdRes.slidingLayout);
    slidingPanel.addPanelSlideListener(panelListener);
    // A gameId of 0 is excluded, so a home page with no game set never forces the panel open.
    if (GameRegistry.getCurrentGameId() == 1002 && homePageInfo != null
        && homePageInfo.chooseGameId != 0
        && homePageInfo.chooseGameId
        != 1002) {// 主页所属游戏与当前游戏不同时直接展开面板
      slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
      slidingPanel.setKeepExpanded(true);
    }
    headerView = findViewById(IdRes.headerView);
    contentView = findViewById(IdRes.contentView);
    pageIndicator = findViewById(IdRes.tabIndicator);
    // Both branches treat the indicator as a CenterTabPageIndicator. The CFIP style also bolds the
    // selected text, while the DNF or default style stretches the indicator to full width.
    if (GameManager.isCFIP()) {
      ((CenterTabPageIndicator) pageIndicator).setTabStyle(
          ResAttrs.cfTabStyle);
      ((CenterTabPageIndicator) pageIndicator).setSelectedTextBold(true);
    } else {
      ((CenterTabPageIndicator) pageIndicator).setTabStyle(
          GameManager.isDNFIP() ? ResAttrs.dnfTabStyle
              : ResAttrs.defaultTabStyle);
      ((CenterTabPageIndicator) pageIndicator).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (GameRegistry.getCurrentGameId() == 1001) {
      findViewById(IdRes.tabIndicatorLayout).setBackgroundColor(
          getResources().getColor(
              ResStrings.tabIndicatorBackground));
    }
    viewPager = findViewById(IdRes.viewPager);
    Activity activity = CommonUtils.getActivity(this);
    // The adapter is created and the pager wired up only inside a FragmentActivity with a home
    // fragment present; otherwise no adapter is created here.
    if (activity != null && activity instanceof FragmentActivity
        && viewPager != null && homeFragment != null) {
      pagerAdapter = new InternalAdapter(
          homeFragment.getChildManager(), tabs);
      viewPager.setAdapter(pagerAdapter);
      viewPager.addOnPageChangeListener(pageChangeListener);
      pageIndicator.setViewPager(viewPager);
      // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt when
      // the user swipes.
      viewPager.setOffscreenPageLimit(2);
    }
    worksIcon = findViewById(IdRes.worksIcon);
    // Only the user's own page gets a clickable works icon. On other pages it is hidden, and
    // ON_MOMENT_LIST_STATE never shows it again because that case also checks isSelf.
    if (homePageInfo != null && homePageInfo.isSelf()) {
      worksIcon.setOnClickListener(this);
    } else {
      worksIcon.setVisibility(View.GONE);
    }
    // Subscribes to exactly the events that handleEvent switches on; the subscription is released
    // in onDetachedFromWindow and renewed in onAttachedToWindow.
    eventHelper = EventHandleHelper.createDefault()
        .registerEventIds(
            EventId.ON_HOMEPAGE_TAB_DATA_CHANGE,
            EventId.ON_MOMENT_LIST_STATE,
            EventId.ON_GALLERY_TAB_CHANGE,
            EventId.ON_STG_APPCONTACT_ADD,
            EventId.ON_STG_APPCONTACT_MOD,
            EventId.ON_STG_APPCONTACT_DEL,
            EventId.ON_HOMEPAGE_TAB_TAB_CHANGED,
            EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN)
        .addEventIdHandler((eventId, parameter) -> handleEvent((EventId) eventId, parameter));
  }

  protected void scheduleRefresh() {
    // Each contact add, change or delete posts its own refresh 200 ms later, and the content view
    // is laid out again after the refresh.
    ThreadPool.runOnUiThreadDelayed(new Runnable() {
      @Override
      public void run() {
        refreshCurrentTab();
        contentView.requestLayout();
      }
    }, 200L);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == IdRes.worksIcon) {
      // The icon's tag picks the action: MOMENT calls onGatherClick, and WORKS shows the submit
      // dialog and reports the click. Any other tag, including null, does nothing.
      TabType type = (TabType) v.getTag();
      if (type == TabType.MOMENT) {
        onGatherClick();
      } else if (type == TabType.WORKS) {
        showSubmitDialog();
        StatsReporter.reportSubmitClick();
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (eventHelper != null) {
      eventHelper.reRegisterEvents();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    TLog.d(TAG, "onDetachFromWindow");
    if (eventHelper != null) {
      // Registration is renewed in onAttachedToWindow when the view is attached again.
      eventHelper.unregisterEvents();
    }
  }
}

/*
 * Runs the nearby-contacts screen: a pull-to-refresh layout around a NearbyContactFragment, and a
 * title whose text and drop-down arrow show a three-way contact filter. The constructor builds a
 * handler and passes it to the fragment, which uses it to drive the refresh spinner; the activity
 * also uses it when location permission is denied. A pull asks for location permission through
 * PermissionCallback, which then calls refreshContacts or onPermissionDenied. Picking a filter in
 * the popup updates filterMode, the fragment's category, the highlighted popup row and the title.
 * Dismissing the popup animates the arrow back.
 */
package com.tencent.gamehelper.ui.contact;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.DelLocationScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

public class NearbyContactActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private NearbyContactFragment fragment;
    private ContactSwipeRefreshLayout swipeRefreshLayout;
    private Handler handler;
    private DropDownPopupWindow popupWindow;
    private View popupView;
    private Drawable arrowDrawable;
    private ValueAnimator arrowAnimator;
    /**
     * The selected filter is 0, 1 or 2. It matches the popup rows and the index passed to
     * fragment.selectCategory, and onStart reads it to rebuild the title label.
     */
    private int filterMode = 0;
    /**
     * Holds the direction the arrow was last asked to move, not its current level. It lets
     * animateArrow ignore a repeated request for the same direction.
     */
    private boolean arrowExpanded = false;

    public NearbyContactActivity() {
        // 10001: stop refreshing, 10002: start refreshing, 10003: lock/unlock pull-to-refresh
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10001:
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                    case 10002:
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                        break;
                    case 10003:
                        if (swipeRefreshLayout != null) {
                            // The sender must put a Boolean in obj, because a null obj fails when
                            // it is unboxed.
                            swipeRefreshLayout.setRefreshLocked((Boolean) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nearby_contact);
        titleView = getTitleView();
        View customView = LayoutInflater.from(this).inflate(R.layout.layout_title_action, null, false);
        customView.setOnClickListener(this);
        setCustomAction(customView);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment receives the handler here, so the handler must already exist, which is why
        // the constructor creates it.
        fragment = NearbyContactFragment.newInstance(handler, null, AccountMgr.getInstance().getCurrentGameInfo());
        swipeRefreshLayout = findViewById(R.id.nearby_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public final void onRefresh() {
                    requestPermissionThenRefresh();
                }
            });
        }
        // commitAllowingStateLoss lets the add go through without throwing even if the activity
        // state has already been saved.
        fm.beginTransaction().add(com.tencent.gamehelper.biz.chat.R.id.root, fragment).commitAllowingStateLoss();
        // Builds the filter popup. The null check inside makes any later call do nothing.
        setupPopup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String actionText;
        // Hands the fragment's two list views to the refresh layout, so the fragment's views must
        // exist by onStart.
        swipeRefreshLayout.setListViews(fragment.getContactListView(), fragment.getPinnedListView());
        fragment.hideTipView();
        // With location on, the title shows the active filter and keeps this activity as its click
        // listener so it can open the popup; for example, filterMode 1 gives
        // contact_filter_second. Otherwise the plain nearby label with a null listener also
        // removes the arrow.
        if (fragment.locationEnabled) {
            if (filterMode == 0) {
                actionText = getString(R.string.contact_filter_all);
            } else if (filterMode == 1) {
                actionText = getString(R.string.contact_filter_second);
            } else {
                actionText = getString(R.string.contact_filter_third);
            }
            setTitleAction(actionText, this);
            return;
        }
        setTitleAction(getString(R.string.nearby), null);
    }

    @Override
    public void onClick(View v) {
        String eventCode;
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.title) {
            // Opens only when the popup is not already showing, so animateArrow(true) runs once
            // per opening. The popup's dismiss listener animates the arrow back.
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(getInternalActionBar().getCustomView());
                animateArrow(true);
            }
        } else if (id == R.id.tv_del_nearby_loc) {
            // Turning location off sends the delete request, marks the fragment as
            // location-disabled and redraws it. The title then loses its listener and arrow,
            // matching what onStart shows in that state.
            DelLocationScene scene = new DelLocationScene();
            SceneCenter.getInstance().sendWithPriority(scene);
            fragment.locationEnabled = false;
            fragment.updateView(false);
            setTitleAction(getString(R.string.nearby), null);
            GameStat.reportEventInverted("91002", "501");
        } else if (id == R.id.layout_all_contacts) {
            // Each filter row follows the same order: title, filterMode, fragment category, then
            // resetFilterColors clears every row. Only then is the chosen label re-registered with
            // the label_qun skin color and its checkmark shown (0 is VISIBLE). Dismissing comes
            // last and fires onPopupDismissed, which collapses the arrow.
            setTitleAction(getString(R.string.contact_filter_all), this);
            filterMode = 0;
            fragment.selectCategory(0);
            resetFilterColors();
            TextView allText = popupView.findViewById(R.id.tx_all_contacts);
            SkinThemeManager.getInstance().registerSkinView((View) allText, new int[]{com.tencent.gamehelper.biz.chat.R.styleable.skin_label_qun}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.iv_select_all_contacts).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            GameStat.reportEventInverted("23220", "501");
        } else if (id == R.id.layout_second_contacts) {
            setTitleAction(getString(R.string.contact_filter_second), this);
            filterMode = 1;
            fragment.selectCategory(1);
            resetFilterColors();
            TextView secondText = popupView.findViewById(R.id.tx_second_contacts);
            SkinThemeManager.getInstance().registerSkinView((View) secondText, new int[]{com.tencent.gamehelper.biz.chat.R.styleable.skin_label_qun}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.iv_select_second_contacts).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            GameStat.reportEventInverted("23220", "501");
        } else if (id == R.id.layout_third_contacts) {
            setTitleAction(getString(R.string.contact_filter_third), this);
            filterMode = 2;
            fragment.selectCategory(2);
            resetFilterColors();
            TextView thirdText = popupView.findViewById(R.id.tx_third_contacts);
            SkinThemeManager.getInstance().registerSkinView((View) thirdText, new int[]{com.tencent.gamehelper.biz.chat.R.styleable.skin_label_qun}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.iv_select_third_contacts).setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            GameStat.reportEventInverted("23220", "501");
        } else if (id == R.id.nearby_bg) {
            // Closes the popup without changing the filter.
            popupWindow.dismiss();
        }
    }

    private void setupPopup() {
        if (popupWindow == null) {
            popupWindow = new DropDownPopupWindow();
            // -1 is MATCH_PARENT. DropDownPopupWindow replaces the height each time the popup is
            // shown below an anchor.
            popupWindow.setWidth(-1);
            popupWindow.setHeight(-1);
            popupView = LayoutInflater.from(this).inflate(R.layout.layout_popup, null);
            popupWindow.setContentView(popupView);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background together with setOutsideTouchable lets touches outside the
            // content dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public final void onDismiss() {
                    onPopupDismissed();
                }
            });
            popupView.findViewById(R.id.layout_all_contacts).setOnClickListener(this);
            popupView.findViewById(R.id.layout_second_contacts).setOnClickListener(this);
            popupView.findViewById(R.id.layout_third_contacts).setOnClickListener(this);
            popupView.findViewById(R.id.nearby_bg).setOnClickListener(this);
            // The first row starts highlighted, matching the initial filterMode of 0.
            TextView allText = popupView.findViewById(R.id.tx_all_contacts);
            SkinThemeManager.getInstance().registerSkinView((View) allText, new int[]{com.tencent.gamehelper.biz.chat.R.styleable.skin_label_qun}, SkinSupportType.TextColor);
            popupView.findViewById(R.id.iv_select_all_contacts).setVisibility(View.VISIBLE);
        }
    }

    public void setTitleAction(String label, View.OnClickListener listener) {
        titleView.setText(label);
        titleView.setOnClickListener(listener);
        // A null listener means the title is not a filter toggle, so the arrow is removed.
        // resetArrow drops the drawable, so the next call with a listener builds a fresh one at
        // level 0.
        if (listener == null) {
            titleView.setCompoundDrawables(null, null, null, null);
            resetArrow();
            return;
        }
        if (arrowDrawable == null) {
            // mutate() keeps level changes on this instance from affecting other users of the same
            // resource. Explicit bounds are needed because setCompoundDrawables does not size
            // drawables itself.
            arrowDrawable = getResources().getDrawable(R.drawable.icon_arrow_dropdown_normal).mutate();
            arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        }
        titleView.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    // Animates the drawable level of the title arrow between collapsed (0) and expanded (10000)
    private void animateArrow(boolean expand) {
        // Skips when there is no arrow (the title is in plain mode) or when the arrow is already
        // moving toward the requested state.
        if (arrowDrawable == null || arrowExpanded == expand) {
            return;
        }
        arrowExpanded = expand;
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        // Starts from the current level rather than an endpoint, so a reversal mid-animation stays
        // continuous. For example, if expanding is cancelled at 6000, collapsing then runs from
        // 6000 to 0 over 200 ms.
        arrowAnimator = ValueAnimator.ofInt(arrowDrawable.getLevel(), expand ? 10000 : 0);
        arrowAnimator.setDuration(200);
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animation) {
                updateArrowLevel(animation);
            }
        });
        arrowAnimator.start();
    }

    private void updateArrowLevel(ValueAnimator animation) {
        if (arrowDrawable != null) {
            arrowDrawable.setLevel((Integer) animation.getAnimatedValue());
            // Invalidates so the compound drawable is redrawn at the new level.
            titleView.invalidate();
        }
    }

    private void resetArrow() {
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator = null;
        }
        // arrowExpanded is cleared along with the drawable so that a later animateArrow(true) is
        // not skipped as already expanded.
        arrowDrawable = null;
        arrowExpanded = false;
    }

    private void onPopupDismissed() {
        animateArrow(false);
    }

    private void requestPermissionThenRefresh() {
        // The spinner is already showing from the pull; the callback decides whether the fragment
        // reloads or the spinner stops.
        GameHelperPermissionHelper.requestLocationPermission(this, new PermissionCallback(this));
    }

    public void onPermissionDenied() {
        // Stops the spinner started by the pull, since no reload will follow.
        handler.sendEmptyMessage(10001);
    }

    public void refreshContacts() {
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    private void resetFilterColors() {
        // Sets the baseline for all rows: colorIdM text and checkmarks INVISIBLE (4), which keeps
        // their space in the layout. The caller then re-highlights one row.
        int values = getResources().getColor(com.tencent.gamehelper.biz.chat.ChatColorIds.colorIdM);
        ((TextView) this.popupView.findViewById(R.id.tx_all_contacts)).setTextColor(values);
        ((TextView) this.popupView.findViewById(R.id.tx_second_contacts)).setTextColor(values);
        ((TextView) this.popupView.findViewById(R.id.tx_third_contacts)).setTextColor(values);
        this.popupView.findViewById(R.id.iv_select_all_contacts).setVisibility(View.INVISIBLE);
        this.popupView.findViewById(R.id.iv_select_second_contacts).setVisibility(View.INVISIBLE);
        this.popupView.findViewById(R.id.iv_select_third_contacts).setVisibility(View.INVISIBLE);
    }

    // Fills the screen below the anchor when shown as a drop-down
    private static class DropDownPopupWindow extends PopupWindow {
        @Override
        public void showAsDropDown(View anchor) {
            // Sets the height to the screen height minus the anchor's bottom edge on screen, for
            // example 2340 - 210 = 2130 px. This replaces the MATCH_PARENT set in setupPopup, so
            // the popup starts right under the anchor.
            Rect bounds = new Rect();
            anchor.getGlobalVisibleRect(bounds);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - bounds.bottom);
            super.showAsDropDown(anchor);
        }
    }
}

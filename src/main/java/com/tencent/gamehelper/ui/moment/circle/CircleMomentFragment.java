/*
 * Hosts two child fragments in separate containers: a recommended-circles fragment, and a moment
 * list shown once the user has circles. onCreateView picks one from the current user's circle list
 * and then listens for circle events. Those events update circleCount and noCircles and post
 * ShowButtonTask or HideListTask to the UI thread; both read the package-private entryButton,
 * isListShown and noCircles. The recommendation fragment reports back through onJoinStateChanged,
 * which reveals the entry button, and a tap on that button swaps in the list.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.MomentExposureReporter;
import com.tencent.gamehelper.ui.moment.MomentMainFragment;

import java.util.List;

import kotlin.Unit;

/**
 * 圈子页：没有圈子时显示推荐圈子，否则显示圈子动态列表
 */
@Deprecated
public class CircleMomentFragment extends MomentBaseFragment implements View.OnClickListener, CircleMomentRecFragment.RecCircleCallback, MomentMainFragment.DoubleTapListener {
    /**
     * Package-private so ShowButtonTask and HideListTask can toggle it; it stays hidden and
     * disabled while the list is shown.
     */
    TextView entryButton;
    /**
     * True while the list fragment is the visible child; onClick ignores the entry button while it
     * is set.
     */
    boolean isListShown = false;
    private CirMomentListFragment listFragment;
    private CircleMomentRecFragment recFragment;
    private CircleMomentManager circleMomentManager;
    private LinearLayout recContainer;
    private LinearLayout listContainer;
    /**
     * Latches once the recommendation fragment is shown, so showProperFragment keeps showing it
     * until switchToList clears the flag.
     */
    private boolean isRecShown = false;
    /**
     * Last known number of the user's circles; refreshCircleCount compares against it to detect a
     * drop to zero.
     */
    private int circleCount = 0;
    /**
     * Set only on a transition from some circles to none; HideListTask removes the list only when
     * it is true.
     */
    boolean noCircles = false;

    /**
     * Forwards the gesture to the list fragment; nothing happens while only recommendations exist.
     */
    @Override
    public void onDoubleTap() {
        if (listFragment != null) {
            listFragment.onDoubleTap();
        }
    }

    /**
     * No exposure reporter is supplied for this page.
     */
    @Override
    public MomentExposureReporter createDataLoader() {
        return null;
    }

    /**
     * Add and modify events post the button update and bump circleCount at once, while the posted
     * task runs later on the UI thread. Delete events recount first, so noCircles is already
     * current when HideListTask reads it.
     */
    private Unit handleCircleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_MOD:
                ThreadPool.runOnUiThread(new ShowButtonTask(this));
                circleCount++;
                break;
            case ON_STG_CIRCLESHIP_DEL:
            case ON_STG_CIRCLE_DEL:
                // Must run before HideListTask is posted, because the task acts on the noCircles
                // value computed here.
                refreshCircleCount();
                ThreadPool.runOnUiThread(new HideListTask(this));
                break;
        }
        return null;
    }

    /**
     * 没有圈子时返回true，同时更新圈子数量。
     */
    private boolean hasNoCircles() {
        // Reads the same circle list as refreshCircleCount; a null list is treated like an empty
        // one.
        List<Circle> circleList = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
        if (circleList == null || circleList.isEmpty()) {
            circleCount = 0;
            return true;
        } else {
            circleCount = circleList.size();
            return false;
        }
    }

    /**
     * Example: with circleCount 2 and an empty list, noCircles becomes true and circleCount 0. A
     * second call that also finds no circles sets noCircles back to false, so only the first
     * deletion that empties the list removes it.
     */
    private void refreshCircleCount() {
        List<Circle> circleList = CircleManager.getInstance().getCirclesByUserId(AccountManager.getUserIdAsLong(), 0);
        int size = circleList == null ? 0 : circleList.size();
        // 圈子从有变为无时标记
        if (size == 0 && circleCount > 0) {
            noCircles = true;
        } else {
            noCircles = false;
        }
        circleCount = size;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIdsH.fragmentCircleMoment, container, false);
        recContainer = view.findViewById(IdRes.recCircleContainer);
        listContainer = view.findViewById(IdRes.circleListContainer);
        // The button is looked up before showProperFragment, because both branches change its
        // visibility.
        entryButton = view.findViewById(IdRes.enterCircleButton);
        entryButton.setOnClickListener(this);
        // The visible label comes from the "circle_name" game setting, falling back to "圈子".
        String circleDesc = GameSettingCacheManager.getString("circle_name", "圈子");
        entryButton.setText("进入" + circleDesc);
        // Created before any click can reach onClick, which calls showRecCircle on it.
        circleMomentManager = new CircleMomentManager(getActivity());
        showProperFragment();
        registerCircleEvents();
        GameStat.reportEventInverted("23502", "610");
        return view;
    }

    private void registerCircleEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(EventId.ON_STG_CIRCLE_ADD, EventId.ON_STG_CIRCLE_DEL,
                        EventId.ON_STG_CIRCLE_MOD, EventId.ON_STG_CIRCLESHIP_ADD,
                        EventId.ON_STG_CIRCLESHIP_DEL)
                .addEventIdHandler((eventId, data) -> handleCircleEvent((EventId) eventId, data));
    }

    /**
     * isRecShown and noCircles are checked first, so hasNoCircles only queries the circle list
     * when neither forces recommendations.
     */
    private void showProperFragment() {
        //如果是强制显示推荐圈子，或者没有圈子。就显示推荐。否则显示list
        if (isRecShown || noCircles || hasNoCircles()) {
            showRecFragment();
        } else {
            showListFragment();
            isListShown = true;
            entryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called from showProperFragment and switchToList; it clears anything in the recommendation
     * container in the same transaction.
     */
    private void showListFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //检查之前是否已经有相应的Fragment。否则会有两个一样的在视图上叠加在一起。
        if (listFragment == null) {
            listFragment = new CirMomentListFragment();
            transaction.replace(IdRes.circleListContainer, listFragment);
        } else {
            transaction.show(listFragment);
        }
        transaction.show(listFragment);
        // The tracked recommendation fragment and whatever the container actually holds are both
        // removed; these can differ after the fragment is recreated.
        if (recFragment != null) {
            transaction.remove(recFragment);
        }
        Fragment frag = fragmentManager.findFragmentById(IdRes.recCircleContainer);
        if (frag != null) {
            transaction.remove(frag);
        }
        // commitAllowingStateLoss lets the swap happen even after the host state is saved, at the
        // risk of the change being lost on restore.
        transaction.commitAllowingStateLoss();
        listFragment.setUserVisibleHint(true);
        isListShown = true;
    }

    /**
     * A new recommendation fragment is created on every call, with this fragment as its callback,
     * and any list fragment is removed.
     */
    private void showRecFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        recFragment = new CircleMomentRecFragment();
        recFragment.setCallback(this);
        transaction.replace(IdRes.recCircleContainer, recFragment);
        if (listFragment != null) {
            transaction.remove(listFragment);
        }
        Fragment frag = fragmentManager.findFragmentById(IdRes.circleListContainer);
        if (frag != null) {
            transaction.remove(frag);
        }
        transaction.commitAllowingStateLoss();
        // The button starts disabled and hidden; it returns only through onJoinStateChanged(true)
        // or ShowButtonTask.
        entryButton.setEnabled(false);
        entryButton.setVisibility(View.GONE);
        isListShown = false;
        isRecShown = true;
    }

    /**
     * Runs a fade from alpha 0 to 1 and a slide from 50dp above to its resting place together over
     * 500 ms.
     */
    final void playEntryAnimation() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(entryButton, "alpha", 0, 1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(entryButton, "translationY", -DisplayUtils.dpToPx(getActivity(), 50), 0);
        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        set.setDuration(500);
        set.start();
    }

    /**
     * Run by HideListTask when the last circle disappears; the list is then rebuilt from scratch
     * on the next showListFragment.
     */
    final void removeListFragment() {
        if (listFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment frag = fragmentManager.findFragmentById(IdRes.circleListContainer);
            if (frag != null) {
                transaction.remove(frag);
                transaction.commitAllowingStateLoss();
            }
            // Cleared even when the container held nothing, so showListFragment takes its
            // create-and-replace branch next time.
            listFragment = null;
        }
        showRecFragment();
    }

    /**
     * Clears whatever sits in the recommendation container before showing the list.
     */
    private void switchToList() {
        if (recFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment frag = fragmentManager.findFragmentById(IdRes.recCircleContainer);
            if (frag != null) {
                transaction.remove(frag);
                transaction.commitAllowingStateLoss();
            }
        }
        showListFragment();
        // Clearing the latch lets later showProperFragment calls pick the list again.
        isRecShown = false;
    }

    @Override
    public void onClick(View v) {
        // The id check guards against other views sharing this listener, and isListShown blocks
        // repeated taps once the list is up.
        if (v.getId() == IdRes.enterCircleButton && !isListShown) {
            switchToList();
            entryButton.setVisibility(View.GONE);
            circleMomentManager.showRecCircle();
        }
    }

    /**
     * Called from CircleMomentRecFragment after each recommendation load, with true when at least
     * one recommended circle is already joined.
     */
    @Override
    public void onJoinStateChanged(boolean isJoined) {
        if (isJoined) {
            entryButton.setEnabled(true);
            // The animation plays only when the button was not already visible, so repeated true
            // callbacks do not replay it.
            if (entryButton.getVisibility() != View.VISIBLE) {
                entryButton.setVisibility(View.VISIBLE);
                playEntryAnimation();
            }
        } else {
            entryButton.setEnabled(false);
            entryButton.setVisibility(View.GONE);
        }
    }
}

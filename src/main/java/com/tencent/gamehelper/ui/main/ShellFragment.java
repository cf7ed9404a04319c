/*
 * A placeholder fragment that inflates its own layout and later hosts one child content fragment,
 * which is swapped into the content container through the child fragment manager. Callers may set
 * extra arguments and a show listener beforehand; the arguments are merged into the child's
 * arguments inside showContentFragment. The listener fires at most once, at the first point where
 * the fragment is both marked visible and attached to an activity, whether that happens in
 * onCreate or in setUserVisibleHint. After that first show, visibility hints and visible-time
 * values are passed on to the child.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;

public class ShellFragment extends BaseFragment {

    public interface OnShowListener {
        void onShow(ShellFragment fragment);
    }

    /**
     * Set once the show listener has fired; it also gates passing visibility hints to the child,
     * so hints that arrive before the first show never reach it.
     */
    private boolean hasShown = false;

    private OnShowListener showListener;

    private BaseFragment contentFragment;

    private Bundle contentArguments;

    public BaseFragment getContentFragment() {
        return contentFragment;
    }

    // 内容页只加载一次，之后的调用被忽略
    public void showContentFragment(BaseFragment fragment, Runnable onVisible) {
        // When no activity is attached, the method returns before touching any state, so a later
        // call can still attach the content.
        if (fragment == null || contentFragment != null || getActivity() == null) {
            return;
        }
        // Because putAll overwrites, shell-level arguments win over same-named keys already in the
        // child's arguments; the merged bundle is only set while the child is not yet added.
        if (contentArguments != null) {
            Bundle args = fragment.getArguments();
            if (args != null) {
                args.putAll(contentArguments);
            } else {
                args = new Bundle();
                args.putAll(contentArguments);
            }

            if (!fragment.isAdded()) {
                fragment.setArguments(args);
            }
        }

        // Assigned before the transaction, so even if the replace throws, this fragment counts as
        // loaded and later calls return early.
        this.contentFragment = fragment;

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                // commitAllowingStateLoss lets the replace proceed even after the host's state has
                // been saved.
                fragmentManager.beginTransaction().replace(IdRes.contentContainer, this.contentFragment).commitAllowingStateLoss();
            }
        } catch (Exception ex) {
        }

        if (onVisible != null) {
            // Posted to the main handler rather than run inline, so the callback runs after this
            // method and the pending transaction call have returned.
            MainThreadHandler.getHandler().post(onVisible);
        }
    }

    public void setContentArguments(Bundle contentArguments) {
        this.contentArguments = contentArguments;
    }

    public void setShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("mHideHeaderView", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getUserVisibleHint() && !hasShown && showListener != null && getActivity() != null) {
            showListener.onShow(this);
            hasShown = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsH.shellFragmentLayout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setOnUserVisibleTime(long time) {
        super.setOnUserVisibleTime(time);

        if (this.contentFragment != null) {
            this.contentFragment.setOnUserVisibleTime(time);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("mHideHeaderView", "setUserVisibleHint");
        if (isVisibleToUser && !hasShown && showListener != null && getActivity() != null) {
            showListener.onShow(this);
            hasShown = true;
        }

        // Only forwarded after the first show; before that the child keeps its own hint.
        if (hasShown && this.contentFragment != null) {
            this.contentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("ShellFragment{");
        sb.append("hasShown=").append(hasShown);
        sb.append(", mContentFragment=").append(this.contentFragment);
        sb.append("}");
        sb.append("@").append(hashCode());
        return sb.toString();
    }
}

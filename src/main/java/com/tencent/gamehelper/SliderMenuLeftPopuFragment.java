/*
 * Shows a full-screen, untitled dialog that hosts a SlideMenuFirstFragment child above a tappable
 * mask view. showMenu commits the dialog at once, then posts a main-thread task that refreshes
 * that child and dims the mask. Tapping the mask, or calling dismissMenu, clears the dim before
 * the dialog goes away. onCreateView adds the child under the tag "second_menu", and the posted
 * task finds it by that tag.
 */
package com.tencent.gamehelper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;

public class SliderMenuLeftPopuFragment extends DialogFragment {

    private static final String TAG = "wonlangwu|" + SliderMenuLeftPopuFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView. dismissMenu reads it without a check, so dismissMenu must only be
     * called after the view exists.
     */
    private View maskView;

    public void dismissMenu() {
        maskView.setBackgroundColor(0);
        super.dismissAllowingStateLoss();
    }

    public void showMenu(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            TLog.e(TAG, "manager is null");
            return;
        }
        try {
            // Exceptions from show are printed and swallowed, and the refresh task is still
            // posted. That task returns early when there is no activity or view.
            // executePendingTransactions makes the view and the child fragment exist before the
            // task runs.
            super.show(fragmentManager, tag);
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainThreadHandler.getSharedInstance().post(new Runnable() {
            public void run() {
                if (SliderMenuLeftPopuFragment.this.getActivity() == null) {
                    return;
                }
                if (SliderMenuLeftPopuFragment.this.getView() == null) {
                    return;
                }
                try {
                    // An IllegalStateException from the child lookup or the refresh is ignored,
                    // and the mask then stays undimmed.
                    SlideMenuFirstFragment slideMenuFirstFragment = (SlideMenuFirstFragment)SliderMenuLeftPopuFragment.this.getChildFragmentManager().findFragmentByTag("second_menu");
                    if (slideMenuFirstFragment != null) {
                        TLog.d(TAG, "refreshUserInfo");
                        slideMenuFirstFragment.refresh();
                    }
                    // semi-transparent black dim behind the menu
                    maskView.setBackgroundColor(1610612736);
                }
                catch (IllegalStateException e) {}
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run in onCreate, before the dialog is built, for the fullscreen no-title theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(ResourceIdsH.resourceIdD3, viewGroup, false);
        maskView = rootView.findViewById(IdRes.maskView);
        // A transparent window background leaves the mask colour as the only backdrop behind the
        // menu.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        maskView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dim is cleared at once and the dismissal is posted, so the mask turns clear
                // before the dialog leaves.
                maskView.setBackgroundColor(0);
                MainThreadHandler.getSharedInstance().post(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        SlideMenuFirstFragment slideMenuFirstFragment = new SlideMenuFirstFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("slider_enter_type", 1);
        slideMenuFirstFragment.setArguments(arguments);
        // The argument slider_enter_type is 1 here. commitAllowingStateLoss lets the add go
        // through even after the host state was saved.
        getChildFragmentManager().beginTransaction().add(IdRes.menuContainer, slideMenuFirstFragment, "second_menu").commitAllowingStateLoss();
        getDialog().getWindow().setWindowAnimations(StyleRes.slideMenuAnimation);
        return rootView;
    }
}

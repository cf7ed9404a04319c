/*
 * Shows the live-broadcast setup screen, where the user picks a normal start (type 0) or a
 * resolution start (type 1) at 900, 1200 or 1600, and hands the choice to the host through
 * Callback2. onViewCreated resets the type, paints the tabs and resolution ticks, loads the cover
 * image and wires every click. The tab and resolution listeners only change publishType or
 * resolution and repaint. The start button checks the network and may ask for confirmation in a
 * dialog. On one path it shows a loading dialog and posts a delayed message to the main-thread
 * handler, which opens a floating-window guide dialog whose buttons close both dialogs.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.biz.chat.ResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ResourceIdsTertiary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.lang.reflect.Field;

/**
 * 直播设置界面。
 */
public class PublishSettingFragment extends BaseFragment {
    /**
     * 0 selects the normal start path and 1 the resolution path. The tab listeners and the start
     * button read it, and onViewCreated resets it to 0 each time the view is built.
     */
    private int publishType = 0;
    /**
     * Unlike publishType, this value survives view rebuilds. 900 and 1200 tick their own icons,
     * and any other value ticks the 1600 icon.
     */
    private int resolution = 1200;
    /**
     * Read only in onViewCreated, so setCoverUrl has to run before the view is created to change
     * the displayed cover.
     */
    private String coverUrl= "";
    /**
     * Every click handler checks callback for null before using it, so without a host callback the
     * close and start clicks do nothing.
     */
    public void setCallback(Callback2 c) {
        callback = c;
    }
    private Callback2 callback;

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * The host contract: startPublish serves the normal type, startPublishAtResolution gets the
     * ticked value for the resolution type, and close serves the close button.
     */
    public interface Callback2 {
        void startPublishAtResolution(int resolution);
        void startPublish();
        void close();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here and the container's layout
        // parameters are not applied.
        return inflater.inflate(ResourceIdsLarge.publishSettingLayout,null);
    }

    @Override
    public void onViewCreated(final View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Each new view starts on the normal tab, while resolution keeps its last value, so
        // updateResolutionIcons ticks whatever was chosen before.
        publishType = 0;
        updateTypeTabs();
        updateResolutionIcons();

        ImageView pulishCover = root.findViewById(ResourceIds.coverImage);
        // Uses the cover URL stored at this moment; a later setCoverUrl call does not reload the
        // image.
        ImageLoader.displayImage(coverUrl, pulishCover, VangoghConfigs.primaryConfig);

        root.findViewById(ResourceIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.close();
                }
            }
        });

        root.findViewById(ResourceIds.startPublishButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Both branches repeat the same network checks and differ only in the callback
                    // method they reach. Type 1 also consults the stored floating-window flag.
                    if (publishType == 0) {
                        // With no network, a toast is shown and no callback runs.
                        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                            return;
                        }

                        // When isMobileNetwork reports true, publishing waits for the confirm
                        // button of a header-less dialog.
                        if (NetworkHelper.isMobileNetwork(AppContextHolder.getContext())) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setHeaderVisibility(View.GONE);
                            fragment.setMessage("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    // callback was non-null when the start button was clicked and
                                    // is not checked again here.
                                    callback.startPublish();
                                }
                            });
                            // Shown through getFragmentManager with tag "dialog". Each click
                            // creates a new dialog fragment.
                            fragment.show(getFragmentManager(), "dialog");
                        } else {
                            callback.startPublish();
                        }
                    } else {
                        if (!NetworkHelper.isNetworkAvailable(AppContextHolder.getContext())) {
                            TGTToast.showToast("网络不可用，请检查网络");
                            return;
                        }

                        if (NetworkHelper.isMobileNetwork(AppContextHolder.getContext())) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setHeaderVisibility(View.GONE);
                            fragment.setMessage("当前为非WIFI环境，是否继续进行直播？");
                            fragment.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    // Passes the resolution field as it stands when confirm is
                                    // tapped, not as it was when the dialog opened.
                                    callback.startPublishAtResolution(resolution);
                                }
                            });
                            fragment.show(getFragmentManager(), "dialog");
                        } else {
                            // Read from MmkvPrefs with false as the default, so a missing key
                            // behaves as "not opened". Nothing in this class writes the key.
                            boolean hasOpenFloatWinow = MmkvPrefs.getDefault()
                                    .getBooleanOrDefault("hasOpenFloatWindow", false);
                            if (hasOpenFloatWinow) {
                                callback.startPublishAtResolution(resolution);
                            } else {
                                // On this path neither callback method is called. The loading
                                // dialog stays up, and handler message 0 later opens the
                                // floating-window guide.
                                showLoadingDialog();
                                // Message 0 is the only one the handler reacts to, so the guide
                                // appears 1000 ms after the loading dialog.
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }
                    }
                }
            }
        });
        root.findViewById(ResourceIds.normalPublishTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishType = 0;
                updateTypeTabs();
                // The resolution panel is hidden on the normal tab and shown on the resolution
                // tab; its state at creation comes from the layout.
                root.findViewById(ResourceIds.resolutionPanel).setVisibility(View.GONE);
            }
        });
        root.findViewById(ResourceIds.resolutionPublishTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishType = 1;
                updateTypeTabs();
                root.findViewById(ResourceIds.resolutionPanel).setVisibility(View.VISIBLE);
                updateResolutionIcons();
            }
        });

        root.findViewById(ResourceIds.resolution900Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets the value and repaints all three icons, so exactly one tick is
                // visible.
                resolution = 900;
                updateResolutionIcons();
            }
        });

        root.findViewById(ResourceIds.resolution1200Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 1200;
                updateResolutionIcons();
            }
        });

        root.findViewById(ResourceIds.resolution1600Option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 1600;
                updateResolutionIcons();
            }
        });

    }

    /**
     * Opens the system overlay-permission screen for this package, reading the action name by
     * reflection on Settings. If reading the field or starting the activity throws, it falls back
     * to the app-details settings page, and a second failure is only printed.
     */
    private void openFloatWindowSettings() {
        try {
            Settings settings = new Settings();
            Field field = settings.getClass().getField("ACTION_MANAGE_OVERLAY_PERMISSION");
            // field.get on a static field ignores the instance passed, so the new Settings object
            // only serves to reach its class.
            Intent intent = new Intent((String) field.get(settings));
            // The package: URI points the settings screen at this app; getActivity() must be
            // non-null here.
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main looper, so the delayed guide dialog is built on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    showFloatGuideDialog();
                    break;
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(0);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * These views and dialogs are created on first use and reused on later starts, so their
     * listeners are attached only once.
     */
    private View loadingView = null;
    private View floatGuideView = null;
    private Dialog loadingDialog = null;
    private Dialog floatGuideDialog = null;
    /**
     * Builds the guide view and dialog lazily, then shows the dialog. Both buttons also dismiss
     * the loading dialog if it is showing, and only the "设置" button goes on to
     * openFloatWindowSettings.
     */
    private void showFloatGuideDialog() {
        if (floatGuideView == null) {
            floatGuideView = getActivity().getLayoutInflater().inflate(ResourceIdsLarge.confirmDialogLayout, null);
            TextView textView = floatGuideView.findViewById(ResourceIds.dialogContentText);
            textView.setText(GameListItem.floatWindowPermissionTip);

            Button ignoreBtn = floatGuideView.findViewById(ResourceIds.dialogCancelButton);
            ignoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // floatGuideDialog is assigned below before show(), so it exists by the time a
                    // button can be clicked.
                    floatGuideDialog.dismiss();
                }
            });
            Button setBtn = floatGuideView.findViewById(ResourceIds.dialogConfirmButton);
            setBtn.setText("设置");
            setBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    floatGuideDialog.dismiss();
                    openFloatWindowSettings();
                }
            });
        }
        if (floatGuideDialog == null) {
            floatGuideDialog = new Dialog(getContext(), ResourceIdsTertiary.dialogStyle);
            floatGuideDialog.setContentView(floatGuideView);
            // Not cancelable, so back presses and outside taps do not close it; only its two
            // buttons do.
            floatGuideDialog.setCancelable(false);
        }

        floatGuideDialog.show();
    }

    /**
     * Inflates the loading view once and starts its frame animation at that moment. Later calls
     * reuse the view and dialog and only show the dialog again.
     */
    private void showLoadingDialog() {
        if (loadingView == null) {
            loadingView = getActivity().getLayoutInflater().inflate(ResourceIdsLarge.loadingDialogLayout, null);
            ImageView imageView = loadingView.findViewById(ResourceIds.loadingImage);
            // The image's drawable in the layout must be an AnimationDrawable, or this cast
            // throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getContext(), ResourceIdsTertiary.dialogStyle);
            // The user cannot cancel it; the guide dialog's buttons are what dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(loadingView);
        }

        loadingDialog.show();
    }

    /**
     * Gives the selected background to the tab matching publishType: 0 highlights the normal tab
     * and any other value the resolution tab. Returns early when there is no activity or view.
     */
    private void updateTypeTabs() {
        if (getActivity() == null) return;
        if (getView() == null) return;
        TextView tab1 = getView().findViewById(ResourceIds.normalPublishTab);
        TextView tab2 = getView().findViewById(ResourceIds.resolutionPublishTab);
        if (publishType == 0) {
            tab1.setBackgroundResource(ResourceIdsPrimary.tabSelectedBackground);
            tab2.setBackgroundResource(ResourceIdsPrimary.tabNormalBackground);
        } else {
            tab1.setBackgroundResource(ResourceIdsPrimary.tabNormalBackground);
            tab2.setBackgroundResource(ResourceIdsPrimary.tabSelectedBackground);
        }
    }

    /**
     * Clears all three ticks first, then sets one, so a single icon is checked. For example, 1200
     * checks only the middle icon, while 1600 or any other unknown value checks the third.
     */
    private void updateResolutionIcons() {
        if (getActivity() == null) return;
        if (getView() == null) return;

        ImageView icon1 = getView().findViewById(ResourceIds.resolution900Icon);
        ImageView icon2 = getView().findViewById(ResourceIds.resolution1200Icon);
        ImageView icon3 = getView().findViewById(ResourceIds.resolution1600Icon);
        icon1.setImageResource(ResourceIdsPrimary.itemUncheckedIcon);
        icon2.setImageResource(ResourceIdsPrimary.itemUncheckedIcon);
        icon3.setImageResource(ResourceIdsPrimary.itemUncheckedIcon);
        if (resolution == 900) {
            icon1.setImageResource(ResourceIdsPrimary.itemCheckedIcon);
        } else if (resolution == 1200) {
            icon2.setImageResource(ResourceIdsPrimary.itemCheckedIcon);
        } else {
            icon3.setImageResource(ResourceIdsPrimary.itemCheckedIcon);
        }
    }
}

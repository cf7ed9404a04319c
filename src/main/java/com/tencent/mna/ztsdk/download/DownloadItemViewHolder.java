/*
 * Fills one row of a download list from a DownloadItemHolder. bindViews must run first to capture
 * the context and child views of the inflated row. bindDownloadResult then derives a reporting
 * ChannelInfo and two PackageInfo values and hands them to the private bind steps for icon, title,
 * buttons, delete, speed, size and progress. Each bind step checks its own view for null, so a
 * layout without a view just skips that part. Click listeners capture the item and ChannelInfo of
 * the bind that set them, so a reused row acts on its new item only after it is bound again.
 */
package com.tencent.mna.ztsdk.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.hook.MATIHookConfig;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.downloadutil.BitmapLoader;
import com.tencent.mna.ztsdk.downloadutil.DownloadItemHolder;
import com.tencent.mna.ztsdk.download.install.InstallHelper;
import com.tencent.mna.ztsdk.report.module.ZTReportDownloadKt;

public class DownloadItemViewHolder {
    /**
     * Set only by bindViews. If bindDownloadResult runs with a null context, the package-manager
     * call inside its try throws and is caught, so both PackageInfo values stay null.
     */
    Context context = null;

    ImageView iconView;
    TextView titleView;
    TextView restartButton;
    TextView openButton;
    TextView speedView;
    TextView progressView;
    ProgressBar progressBar;
    TextView deleteButton;
    SwipeMenuLayout swipeMenuLayout;

    /**
     * A null view leaves every field as it was, so the bind steps then see null or the previous
     * row's views.
     */
    public void bindViews(View view) {
        if (view != null) {
            context = view.getContext();
            iconView = view.findViewById(R.id.com_tencent_ztsdk_item_icon);
            titleView = view.findViewById(R.id.com_tencent_ztsdk_item_title);
            restartButton = view.findViewById(R.id.com_tencent_ztsdk_btn_restart);
            openButton = view.findViewById(R.id.com_tencent_ztsdk_btn_open);
            speedView = view.findViewById(R.id.com_tencent_ztsdk_download_speed);
            progressView = view.findViewById(R.id.com_tencent_ztsdk_download_progress);
            progressBar = view.findViewById(R.id.com_tencent_ztsdk_progress_bar_download);
            deleteButton = view.findViewById(R.id.com_tencent_ztsdk_btn_delete);
            swipeMenuLayout = (SwipeMenuLayout) view.findViewById(R.id.com_tencent_ztsdk_swipe_menu_layout);
        }
    }

    /**
     * Does nothing when the holder or its item is null. resultType and resultCode only go into the
     * scene ID of the report key; they do not change what is shown.
     */
    public void bindDownloadResult(DownloadItemHolder itemHolder, int resultType, int resultCode) {
        if (itemHolder != null && itemHolder.item != null) {
            // Example: resultType 2 and resultCode 0 give "download_result_2_0".
            String sceneID = "download_result_" + resultType + "_" + resultCode;
            DownloadItem item = itemHolder.item;
            // Every click action and report from this row uses this ChannelInfo. Its primary key
            // joins the package name, the version code as a decimal string, the scene ID and the
            // URL through buildPrimaryKey.
            ChannelInfoBuilder.ChannelInfo channelInfo = ChannelInfoBuilder.getBuilder().tag(item.getActionKey()).pageInfo(PageInfoBuilder.getBuilder().pageName("download_result").build()).primarykey(buildPrimaryKey(item.getPackageName(), String.valueOf(item.getVersionCode()), sceneID, item.getDownloadURL())).build();

            final String packageName = item.getPackageName();
            PackageInfo packageInfo = null;
            PackageInfo packageArchiveInfo = null;
            try {
                // Parses the downloaded file at getFinalFilePath; the result is null when the file
                // is absent or cannot be parsed.
                packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(item.getFinalFilePath(), 1);
                String apkPackageName = packageName;
                // The package name parsed from the file is used only when the item's own name is
                // null or empty; otherwise the item's name wins even if the file differs.
                if (packageArchiveInfo != null && (packageName == null || packageName.equals(""))) {
                    apkPackageName = packageArchiveInfo.packageName;
                }
                packageInfo = mna.com.bihe0832.android.lib.utils.apk.a_2.h(context, apkPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            bindIconAndTitle(item);
            bindActionButton(item, packageInfo, packageArchiveInfo, channelInfo);
            bindDeleteButton(item, channelInfo);

            bindSpeed(item, packageInfo, packageArchiveInfo);
            bindSize(item);

            bindProgress(item);
        }
    }

    /**
     * Only a non-empty icon URL goes to BitmapLoader, with the default mipmap also passed; an
     * empty one sets that mipmap directly.
     */
    private void bindIconAndTitle(DownloadItem item) {
        if (iconView != null) {
            String downloadIcon = item.getDownloadIcon();
            if (!TextUtils.isEmpty(downloadIcon)) {
                BitmapLoader.loadBitmap(downloadIcon, R.mipmap.com_tencent_ztsdk_icon, bitmap -> {
                    iconView.setImageBitmap(bitmap);
                    // Returns null to satisfy the callback's return type.
                    return null;
                });
            } else {
                iconView.setImageResource(R.mipmap.com_tencent_ztsdk_icon);
            }
        }
        if (titleView != null) {
            titleView.setText(item.getDownloadTitle());
        }
    }

    /**
     * openButton is shown only when packageInfo is non-null. restartButton's label and action
     * follow the item status: 7 and 6 resume, 1 and any status other than 4 and 5 pause, and 4 or
     * 5 lead to install or a fresh download.
     */
    private void bindActionButton(DownloadItem item, PackageInfo packageInfo, PackageInfo packageArchiveInfo, ChannelInfoBuilder.ChannelInfo channelInfo) {
        if (restartButton != null) {
            if (packageInfo != null) {
                openButton.setVisibility(View.VISIBLE);
                openButton.setText("打开");
                openButton.setOnClickListener((v) -> {
                    // Passes the row's context, title and package name to a_2.i, then reports the
                    // click with action code 10.
                    mna.com.bihe0832.android.lib.utils.apk.a_2.i(openButton.getContext(), item.getDownloadTitle(), item.getPackageName());
                    ZTReportDownloadKt.reportSDKDownloadClick(item, channelInfo, 10, "open app");
                });
            } else {
                openButton.setVisibility(View.GONE);
            }

            // Statuses 7 and 6 differ only in label; both resume with the same arguments.
            if (item.getStatus() == 7) {
                restartButton.setText("重试");
                restartButton.setOnClickListener((v) -> {
                    ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                });
            } else if (item.getStatus() == 6) {
                restartButton.setText("继续");
                restartButton.setOnClickListener((v) -> {
                    ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                });
            } else if (item.getStatus() == 1) {
                restartButton.setText("等待");
                restartButton.setOnClickListener((v) -> {
                    ZTSDKApiForDownload.pauseTask(item.getDownloadID(), channelInfo);
                });
            } else if (item.getStatus() != 4 && item.getStatus() != 5) {
                restartButton.setText("暂停");
                restartButton.setOnClickListener((v) -> {
                    ZTSDKApiForDownload.pauseTask(item.getDownloadID(), channelInfo);
                });

            } else {
                // Statuses 4 and 5: install when the file is present, otherwise download again
                if (mna.com.bihe0832.android.lib.file.a_2.a.a(item.getFinalFilePath())) {
                    // While InstallHelper reports the item as installing, a click only shows a
                    // toast, so a second install cannot start from this button.
                    if (InstallHelper.INSTANCE.isInstall(item)){
                        restartButton.setText("安装中");
                        restartButton.setOnClickListener((v) -> {
                            mna.com.bihe0832.android.lib.ui.toast.a_2.d(v.getContext(), "特殊应用安装用时较久，请稍候");
                        });
                    }else {
                        if (packageInfo != null) {
                            // "更新" appears only when both versions are known and the file's
                            // versionCode is strictly higher. Example: installed 5 and file 6 give
                            // "更新"; file 5 or 4 gives "安装".
                            if (packageArchiveInfo != null && packageArchiveInfo.versionCode > packageInfo.versionCode) {
                                restartButton.setText("更新");
                            } else {
                                restartButton.setText("安装");
                            }
                        } else {
                            restartButton.setText("安装");
                        }
                        // The click relabels the tapped view at once and registers the item with
                        // InstallHelper, the same helper the isInstall check above asks.
                        restartButton.setOnClickListener((v) -> {
                            ((TextView) v).setText("安装中");
                            InstallHelper.INSTANCE.addDownloadList(item);
                            // This install call builds its own ChannelInfo, keyed by the action
                            // key and tagged with the extra info, instead of reusing the row's
                            // channelInfo. The click report with code 9 follows.
                            MATIHookConfig.installWithDialogAPP(v.getContext(), ChannelInfoBuilder.getBuilder().primarykey(item.getActionKey()).tag(item.getExtraInfo()).build(), item.getDownloadURL(), item.getFinalFilePath(), item.getPackageName(), "com.tencent.mna.ztsdk.download.c$h.onClick");
                            ZTReportDownloadKt.reportSDKDownloadClick(item, channelInfo, 9, "install app");});
                    }
                } else {
                    // The file check failed, so this button resumes the task with the same
                    // arguments as retry.
                    restartButton.setText("下载");
                    restartButton.setOnClickListener((v) -> {
                        ZTSDKApiForDownload.resumeTask(item.getDownloadID(), channelInfo, true, true);
                    });
                }
            }
        }
    }

    /**
     * The click closes the swipe menu when there is one, then deletes the task by download ID with
     * the row's channelInfo.
     */
    private void bindDeleteButton(final DownloadItem item, final ChannelInfoBuilder.ChannelInfo channelInfo) {
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (swipeMenuLayout != null) {
                        swipeMenuLayout.closeMenu();
                    }

                    ZTSDKApiForDownload.deleteTask(item.getDownloadID(), channelInfo, true);
                }
            });
        }
    }

    /**
     * Only statuses 3 and 5 change this view's text; other statuses keep the previous text. Each
     * bind makes speedView visible before the status-5 branch may hide it.
     */
    private void bindSpeed(DownloadItem item, PackageInfo packageInfo, PackageInfo packageArchiveInfo) {
        if (speedView != null) {
            speedView.setVisibility(View.VISIBLE);
            if (item.getStatus() == 3) {
                // The last speed is formatted by a.g and given a "/s" suffix.
                speedView.setText(mna.com.bihe0832.android.lib.file.a_2.a.g(item.getLastSpeed()) + "/s");
            }

            // Status 5 shows the versionName of packageInfo, of packageArchiveInfo, or of both;
            // with neither, the view is hidden.
            if (item.getStatus() == 5) {
                if (packageInfo != null) {
                    if (packageArchiveInfo != null) {
                        speedView.setText("已安装：" + packageInfo.versionName + " / 待安装：" + packageArchiveInfo.versionName);
                    } else {
                        speedView.setText("已安装：" + packageInfo.versionName);
                    }
                } else {
                    if (packageArchiveInfo != null) {
                        speedView.setText("待安装：" + packageArchiveInfo.versionName);
                    } else {
                        speedView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public String buildPrimaryKey(String pkgName, String apkVersion, String sceneID, String url) {
        // All four values pass through unchanged; bindDownloadResult supplies the version code as
        // a decimal string.
        return PrimaryKeyBuilder.getBuilder().packageName(pkgName).apkVersion(apkVersion).sceneID(sceneID).url(url).build();
    }

    private void bindProgress(DownloadItem item) {
        if (progressBar != null) {
            if (item.getStatus() == 5) {
                progressBar.setVisibility(View.GONE);
            } else {
                // getProcess is scaled by 100 and truncated, so 0.456 gives 45. This fits
                // ProgressBar's default maximum of 100 unless the layout sets another.
                progressBar.setProgress((int) (item.getProcess() * 100.0F));
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindSize(DownloadItem item) {
        if (progressView != null) {
            // Status 5 shows only the total length, or empty text when the length is 0 or
            // negative, and leaves visibility as it was.
            if (item.getStatus() == 5) {
                if (item.getFileLength() > 0) {
                    progressView.setText(mna.com.bihe0832.android.lib.file.a_2.a.g(item.getFileLength()));
                } else {
                    progressView.setText("");
                }
            } else {
                // Other statuses show finished/total, both formatted by a.g, and force the view
                // visible.
                progressView.setText(mna.com.bihe0832.android.lib.file.a_2.a.g(item.getFinished()) + "/" + mna.com.bihe0832.android.lib.file.a_2.a.g(item.getFileLength()));
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }
}

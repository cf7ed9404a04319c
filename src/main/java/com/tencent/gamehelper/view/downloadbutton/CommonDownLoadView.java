/*
 * A card for one downloadable game. updateView binds a GameDownloadInfo and a listener, fills the
 * icon, background, title, developer and version, hands the data to the ZTDownloadButton, and may
 * then start a download by itself. A tap on the card opens the listener's route, and a tap on the
 * privacy, permission or feature text opens a web page. A tap on the button either goes to the
 * button or routes away, depending on its download state. The button handler and
 * shouldAutoDownload share the NET_CHANGE_AUTO_DOWNLOAD preference, so a manual tap changes later
 * automatic behaviour.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.common.util.NetworkHelper;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.PackageUtil;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import org.json.JSONObject;

public class CommonDownLoadView extends CommonRecView {

    public static final String HAS_START_DOWN_LOAD_KEY = "hasStartDownLoad_%1d";
    protected ImageView mIvLayoutBg;

    private TextView mTvTitle;

    private ImageView mIvGameIcon;

    private TextView mTvCompany;

    //介绍类
    private TextView mTvPrivacy;

    private TextView mTvPermissions;
    private TextView mTvFeature;
    private TextView mTvGameVersion;

    private ZTDownloadButton mBtDownloadButton;

    protected GameDownloadInfo mGameDownloadInfo;
    private CommonDownLoadViewListener mCommonDownLoadViewListener;
    private ChannelInfoBuilder mChannelBuilder;

    public CommonDownLoadView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonDownLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonDownLoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Extends DownloadStrategy, whose buildChannelInfo supplies the channel builder used for click
     * reporting. Each method receives the info that is currently bound.
     */
    public static abstract class CommonDownLoadViewListener extends DownloadStrategy {

        public abstract void onItemExposed(GameDownloadInfo gameDownloadInfo);

        public abstract void onItemClicked(GameDownloadInfo gameDownloadInfo);

        public abstract JSONObject getRouterParams(GameDownloadInfo gameDownloadInfo);

    }

    /**
     * Acts the same as a user tap only when all of these hold: a download URL exists, the
     * installed version is below info.versionCode, the SDK task is not at status 5, the network is
     * mobile, and shouldAutoDownload agrees.
     */
    protected void autoStartDownLoad() {
        if (mGameDownloadInfo == null) {
            return;
        }
        // 下载地址必须存在
        if (TextUtils.isEmpty(mGameDownloadInfo.andDownUrl)) {
            return;
        }

        int versionCode = PackageUtil.getVersionCode(getContext(), mGameDownloadInfo.andPkg);
        // 是否已安装
        if (versionCode >= mGameDownloadInfo.versionCode) {
            return;
        }

        DownloadItem downloadTask = ZTSDKApi.getTaskByDownloadURL(mGameDownloadInfo.andDownUrl);
        // 已存在下载任务，保持原状态
        if (downloadTask != null && downloadTask.getStatus() == 5) {
            return;
        }

        if (NetworkHelper.isMobileNetwork(getContext())
                && shouldAutoDownload()) {
            mBtDownloadButton.onButtonClick();
        }
    }

    /**
     * @return 是否应该自动下载（预约后自动下载，流量网络切换自动下载）
     */
    private boolean shouldAutoDownload() {
        // Worked cases: if the preference was never written, only reserved games (isReserve 1)
        // qualify. Once a tap stores true, every game qualifies, and once a tap stores false, none
        // does. In every case currentTime must be past downloadTime and the state must be 0 or 6.
        int downloadState = mBtDownloadButton.getDownloadState();
        boolean requirementDownloadState =
                (mGameDownloadInfo.currentTime > mGameDownloadInfo.downloadTime)
                && (downloadState == 0 || downloadState == 6);
        if (!requirementDownloadState) {
            return false;
        }
        MmkvPrefs mmkvPrefs = MmkvPrefs.getDefault();
        boolean isMobileAutoDownload = mmkvPrefs.getBooleanOrDefault("NET_CHANGE_AUTO_DOWNLOAD", true);
        boolean isReserveDownload = mGameDownloadInfo.isReserve == 1 && isMobileAutoDownload;
        boolean isNetChangeDownload = mmkvPrefs.containsKey("NET_CHANGE_AUTO_DOWNLOAD") && isMobileAutoDownload;
        return isReserveDownload || isNetChangeDownload;
    }

    /**
     * Shared by the three introduction texts, and the id of the tapped view picks the URL. An
     * unbound card or an empty URL does nothing. The URL is encoded so its own query characters
     * stay inside the open_url parameter.
     */
    private final View.OnClickListener mIntroductionClickListener = view -> {
        if (mGameDownloadInfo == null) return;
        String url = null;
        if (view.getId() == ViewIds.tvPrivacy) {
            url = mGameDownloadInfo.policyPrivacyUrl;
        } else if (view.getId() == ViewIds.tvPermissions) {
            url = mGameDownloadInfo.permissionUrl;
        } else if (view.getId() == ViewIds.tvFeature) {
            url = mGameDownloadInfo.feature;
        }

        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse("/webview?open_url=" + Uri.encode(url));
        UiRouter.openUri(getContext(), uri);
    };

    /**
     * A null item leaves the previous background image in place.
     */
    protected void displayRecPic(GameDownloadInfo livegroup_item) {
        if (livegroup_item == null) {
            return;
        }

        ImageLoader.displayImage(livegroup_item.sPic, mIvLayoutBg);
    }

    @LayoutRes
    protected int getLayoutId() {
        return LayoutIds.viewCommonDownload;
    }

    /**
     * Runs from every constructor, so the layout from getLayoutId must hold every id looked up
     * here. The listeners below need tvPrivacy, tvPermissions, tvFeature and btDownload to be
     * present.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mIvLayoutBg = findViewById(ViewIds.ivLayoutBg);

        mIvGameIcon = findViewById(ViewIds.ivGameIcon);

        mTvTitle = findViewById(ViewIds.tvTitle);

        mTvCompany = findViewById(ViewIds.tvCompany);

        mTvPrivacy = findViewById(ViewIds.tvPrivacy);
        mTvPermissions = findViewById(ViewIds.tvPermissions);
        mTvFeature = findViewById(ViewIds.tvFeature);
        mTvGameVersion = findViewById(ViewIds.tvGameVersion);

        mBtDownloadButton = findViewById(ViewIds.btDownload);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until updateView has supplied both the info and a listener.
                if (mGameDownloadInfo != null && mCommonDownLoadViewListener != null) {
                    mCommonDownLoadViewListener.onItemClicked(mGameDownloadInfo);
                    JumpRouter.jumpWithJsonObject(getContext(), mCommonDownLoadViewListener.getRouterParams(mGameDownloadInfo));
                }
            }
        });

        mTvPrivacy.setOnClickListener(mIntroductionClickListener);
        mTvPermissions.setOnClickListener(mIntroductionClickListener);
        mTvFeature.setOnClickListener(mIntroductionClickListener);

        mBtDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGameDownloadInfo != null && mCommonDownLoadViewListener != null) {
                    int state = mBtDownloadButton.getDownloadState();
                    // In states 4, 5, 10, 11 and 12 the button handles the tap itself. A reserved
                    // game whose download time has not come yet also opens the route, for example
                    // currentTime 100, downloadTime 200 and isReserve 1.
                    if (state == 4 || state == 5 || state == 10 || state == 11 || state == 12) {
                        mBtDownloadButton.onButtonClick();
                        if (mGameDownloadInfo.currentTime > 0
                                && (mGameDownloadInfo.currentTime) < mGameDownloadInfo.downloadTime) {
                            if (mGameDownloadInfo.isReserve == 1) {
                                JumpRouter.jumpWithJsonObject(getContext(), mCommonDownLoadViewListener.getRouterParams(mGameDownloadInfo));
                            }
                        }
                    } else {
                        // Unsupported items always route away. Supported items in a state other
                        // than 0, 6, 13 or 3 get no button action, only the click report below.
                        if (ZTDownloadButton.isSupported(mGameDownloadInfo)) {
                            String userType = DownloadKeys.Companion.getUserType(mGameDownloadInfo);
                            String pkgName = mGameDownloadInfo.andPkg;
                            String sceneId = mGameDownloadInfo.sceneId;
                            Properties properties = new Properties();
                            properties.put("userType", "" + userType);
                            properties.put("sceneId", "" + sceneId);
                            properties.put("pkgName", "" + pkgName);

                            if (state == 0 || state == 6 || state == 13/*支持点击普通状态下载并开启流量后续自动下载*/) {
                                mBtDownloadButton.onButtonClick();
                                GameStat.reportEventWithProperties("8000", "80006", properties);
                                // Written synchronously so that shouldAutoDownload on a later
                                // updateView already sees the new value. It is true here and false
                                // after a tap in state 3.
                                MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", true);
                            } else if (state == 3) {
                                mBtDownloadButton.onButtonClick();
                                GameStat.reportEventWithProperties("8000", "80011", properties);
                                MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", false);
                            }
                        } else {
                            JumpRouter.jumpWithJsonObject(getContext(), mCommonDownLoadViewListener.getRouterParams(mGameDownloadInfo));
                        }
                    }
                    // Sent for every tap on a bound card, whichever branch ran, as long as a
                    // channel builder exists.
                    if (mChannelBuilder != null)
                        ZTSDKApi.reportClickEvent(mChannelBuilder.actionType("CLICK").build(), null);
                }
            }
        });

        // Exposure reaches the listener each time perform runs, if a listener and info are bound.
        // onReset only logs.
        setExposureCallback(new DownloadButtonCallback() {
            @Override
            public void perform() {
                android.util.Log.d("CommonDownLoadView", "CommonButtonView visible------->>>>>");
                if (mCommonDownLoadViewListener != null && mGameDownloadInfo != null) {
                    mCommonDownLoadViewListener.onItemExposed(mGameDownloadInfo);
                }
            }

            @Override
            public void onReset() {
                android.util.Log.d("CommonDownLoadView", "CommonButtonView hide------->>>>>");
            }
        });
    }

    @Override
    public void updateView(GameDownloadInfo recItem, CommonDownLoadViewListener CommonDownLoadViewListener) {
        // Returns before any field changes, so the earlier info and listener stay bound while the
        // card is hidden.
        if (recItem == null) {
            setVisibility(GONE);
            return;
        }
        mCommonDownLoadViewListener = CommonDownLoadViewListener;
        mGameDownloadInfo = recItem;

        // With a null listener, the channel builder from an earlier binding is kept.
        if (CommonDownLoadViewListener != null) {
            mChannelBuilder = CommonDownLoadViewListener.buildChannelInfo(mGameDownloadInfo);
        }

        setVisibility(VISIBLE);
        //游戏icon
        ImageLoader.displayImage(recItem.gameIcon, mIvGameIcon);
        //背景图
        displayRecPic(recItem);
        mTvTitle.setText(recItem.gameName);

        mTvCompany.setText(recItem.developer);

        mTvGameVersion.setText(recItem.andVersion);

        // Must run before autoStartDownLoad, which reads the button's download state.
        mBtDownloadButton.bindData(recItem, CommonDownLoadViewListener);

        autoStartDownLoad();
    }
}

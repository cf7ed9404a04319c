/*
 * Shows one ad page of the ad carousel. The ad comes from the JSON string in the "data" argument.
 * The view is set up in a fixed order: onViewCreated builds the AdDownloadHelper, then
 * onActivityCreated runs setupAd, which needs both the view and that helper. setupAd tags the jump
 * button with the ad JSON and loads the local image file named by sAdvertisementUrl. It also wires
 * exposure statistics and then lets the helper bind the download buttons. A click first tries to
 * start a download, falls back to a router jump, and then either notifies the caller's listener or
 * finishes the activity.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.statistics.ExposureReporter;
import com.tencent.gamehelper.view.downloadbutton.AdDownloadHelper;
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback;
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFragment extends Fragment {
    /**
     * Must be set before onViewCreated so that the download helper receives it. The click handler
     * below reads this field again each time it runs.
     */
    private View.OnClickListener clickListener = null;
    private AdDownloadHelper adController = null;

    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adController.setDownloadEnabled(true);

            // The router jump happens only when no download was started for this ad.
            if (adController == null || !adController.startDownload()) {
                // jump out
                JSONObject jsonObj = (JSONObject) v.getTag(IdRes.adJsonTag);
                HomePageFunction function = new HomePageFunction(jsonObj.toString());
                function.subCh = 6;
                JumpRouter.jumpWithJsonObject(getActivity(), function.getJson());
            }

            // 广告框点击事件
            if (clickListener != null) {
                clickListener.onClick(v);
            } else {
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.adFragmentLayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The helper must exist before setupAd runs, because bindAdInfo uses it without a null
        // check.
        adController = new AdDownloadHelper(getActivity(), view.findViewById(IdRes.downloadContainer), clickListener, null);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupAd() {
        Bundle bundle = getArguments();
        View rootView = getView();
        // Without arguments or a view, the page stays blank and the buttons are never bound.
        if (bundle != null && rootView != null) {
            try {
                ImageView imageView = (ImageView) rootView.findViewById(IdRes.adImage);
                Button jumpBtn = (Button) rootView.findViewById(IdRes.adJumpButton);

                // A JSONException here or when parsing param skips everything after it, including
                // bindAdInfo.
                final JSONObject json = new JSONObject(bundle.getString("data"));

                jumpBtn.setTag(IdRes.adJsonTag, json);
                jumpBtn.setOnClickListener(adClickListener);

                String fileUrl = json.optString("sAdvertisementUrl");
                // The image and the exposure reporting are set up only when the URL names an
                // existing local file. The download info is bound either way.
                if (new File(fileUrl).exists()) {
                    ImageLoader2.with(imageView).newRequest().load(new File(fileUrl)).into(imageView);

                    ExposureLayout exposureLayout = (ExposureLayout) rootView.findViewById(IdRes.exposureLayout);
                    exposureLayout.ignoreWindowFocus();
                    // The callback is configured to fire at a show ratio of 0.5.
                    exposureLayout.setShowRatio(0.5f);

                    exposureLayout.setExposureCallback(new DownloadButtonCallback() {
                        @Override
                        public void perform() {
                            String name = json.optString("name", "");
                            Properties properties = new Properties();
                            properties.put("name", name);
                            GameStat.reportEvent("400", "90010", properties);

                            // The promoted-game event is sent only when showGroup is present and
                            // is not -1.
                            if (json.has("showGroup")) {
                                Properties properties1 = new Properties();
                                int showGroup = json.optInt("showGroup", -1);
                                if (showGroup != -1) {
                                    properties1.put("promoteGameId ", showGroup);
                                    GameStat.reportEvent("540", "75015", properties1);
                                    Log.d("EXPOSURE_TEST", "ad dialog exposure:" + showGroup);
                                }
                            }
                        }
                    });

                    //上报曝光
                    String param = json.optString("param");
                    // param is itself a JSON string. Its iInfoId is reported every time setupAd
                    // runs, separately from the on-screen exposure callback.
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject paramJsonObject = new JSONObject(param);
                        ExposureReporter exposureReporter = new ExposureReporter();
                        exposureReporter.addExposure(paramJsonObject.optLong("iInfoId"));
                        exposureReporter.flushAll();
                    }
                }

                bindAdInfo(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindAdInfo(JSONObject jsonObject) {
        // The helper parses the download fields before the buttons are bound and refreshed.
        adController.parseDownloadInfo(jsonObject);

        View rootView = getView();
        if (rootView != null) {
            TextView versionView = (TextView) rootView.findViewById(IdRes.downloadVersion);
            TextView sizeView = (TextView) rootView.findViewById(IdRes.downloadSize);
            TextView actionView = (TextView) rootView.findViewById(IdRes.downloadAction);
            View progressView = rootView.findViewById(IdRes.downloadProgress);
            View densityView = rootView.findViewById(IdRes.downloadDensity);
            View buttonLayout = rootView.findViewById(IdRes.downloadButtonLayout);
            adController.bindButtons(versionView, sizeView, actionView, progressView, densityView, buttonLayout);

            adController.refreshDownloadView();
        }
    }

    public void setOnAdClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so getView() and adController are both available here.
        this.setupAd();
    }
}

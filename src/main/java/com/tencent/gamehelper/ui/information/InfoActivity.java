/*
 * Picks one information page from the launching intent and remote flags and adds it to
 * fragment_container. isFlutterEnabled decides between Flutter pages and native fragments. On the
 * Flutter side, isCollectionInfo and hasInformationTags then choose among the history list, the
 * tag page and the second-level info page. Natively they choose between HistoryInfoFragment and
 * InfoFragment. The fragment is added only on a fresh create, and onResume hides the action bar
 * and bottom navigation for gather games.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.router.FlutterSchemeRouter;
import com.tencent.gamehelper.shiply.RDeliveryManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends BaseActivity {

    @Override
    public int getLayoutResourcesId() {
        // Uses the Flutter layout whenever the same check that onCreate uses selects a Flutter
        // page.
        if (isFlutterEnabled()) {
            return ViewIds.activity_info_flutter;
        } else {
            return super.getLayoutResourcesId();
        }
    }

    private boolean isCollectionInfo() {
        Intent intent = this.getIntent();
        if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
            String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
            try {
                JSONObject jsonObject = new JSONObject(param);
                // True only when the param JSON has isCollectionInfos equal to 1. A missing extra,
                // a missing key (read as -1) or invalid JSON gives false.
                int isCollectionField = jsonObject.optInt("isCollectionInfos", -1);
                if (isCollectionField == 1) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean hasInformationTags() {
        Intent intent = this.getIntent();
        return intent.getBooleanExtra("KEY_INFORMATION_TAGS", false);
    }

    private void hideGatherViews() {
        // Hides the bars only for a gather game; each view is null-checked because the layout in
        // use may lack it.
        if (GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
            View actionBar = findViewById(BizInfoResourceIds.action_bar);
            if (actionBar != null) {
                actionBar.setVisibility(View.GONE);
            }
            View bottomNavigation = findViewById(BizInfoResourceIds.bottom_navigation);
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(View.GONE);
            }
        }
    }

    private boolean isFlutterEnabled() {
        // There are three independent ways to turn this on, checked in order: collection history
        // with its own flag, a global flag for all second pages, or a video channel with its own
        // flag.
        if (isCollectionInfo() && RDeliveryManager.isOnByKeyDefault("open_history_info_flutter", false)) {
            return true;
        }
        if (RDeliveryManager.isOnByKeyDefault("open_info_second_page_in_flutter", false)) {
            return true;
        }
        // Example: a "jsonObject" extra of {"channelParam":[{"type":"video"}]} gives channelType
        // "video". A missing extra, an empty array or bad JSON leave it empty, which never
        // matches.
        String channelParamJsonStr = this.getIntent().getStringExtra("jsonObject");
        String channelType = "";
        if (channelParamJsonStr != null) {
            try {
                JSONObject channelParamList = new JSONObject(channelParamJsonStr);
                JSONArray channelList = channelParamList.optJSONArray("channelParam");
                if (channelList != null && channelList.length() > 0) {
                    JSONObject channelJson = channelList.optJSONObject(0);
                    channelType = channelJson.optString("type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (channelType.equals("video")
                && RDeliveryManager.isOnByKeyDefault("open_page_double_video_tab_flutter", false))
            return true;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ViewIds.activity_info);
        // On re-creation the fragment manager restores the fragment added earlier, so adding
        // another would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = this.getIntent();
        String functionName;
        // The extra's value becomes the function name, used as the title or as a Flutter param;
        // without the extra the history title is used.
        if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_NAME")) {
            String channelId = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_NAME");
            functionName = channelId;
        } else {
            functionName = "访问历史";
        }
        Fragment fragment;
        if (isFlutterEnabled()) {
            // 开启flutter
            this.hideInternalActionBar(); // 隐藏当前页面的actionbar

            if (isCollectionInfo()) {
                String collectedEquipmentListURL = "";
                int tagId = -1;
                if (intent.hasExtra("KEY_HOMEPAGEFUNCTION_PARAM")) {
                    String param = intent.getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        tagId = jsonObject.optInt("tagId", -1);
                        collectedEquipmentListURL = jsonObject.optString("collectedEquipmentListURL", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final Map<String, Object> params = new HashMap<>();
                // A missing or invalid tag stays -1 and is left out of params entirely, while
                // collectedEquipmentListURL is always sent, empty when absent.
                if (tagId >= 0) {
                    params.put("tagId", tagId);
                }
                params.put("functionName", functionName);
                params.put("collectedEquipmentListURL", collectedEquipmentListURL);

                fragment = FlutterSchemeRouter.createFragment(
                        this,
                        "info_history_list",
                        params,
                        0,
                        1,
                        true
                );
            } else if (hasInformationTags()) {
                String tagParam = intent.getStringExtra("tagParam");
                final Map<String, Object> params = new HashMap<>();
                // A null tagParam becomes an empty string, so the map never holds null.
                params.put("tagParam", (tagParam == null) ? "" : tagParam);

                fragment = FlutterSchemeRouter.createFragment(
                        this,
                        "page_info_tags",
                        params,
                        0,
                        1,
                        true
                );
            } else {
                // Each value falls back to 0, 0 or -1 when its extra is absent. They are passed on
                // with empty strings for the factory's last two arguments.
                final int channelId = intent.getIntExtra("eventId", 0);
                final int modId = intent.getIntExtra("modId", 0);
                final int buttonId = intent.getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
                final String title = intent.getStringExtra("KEY_INFORMATION_TITLE");
                final String headerTabLabels = intent.getStringExtra("information_subcategory");

                Map params = InfoFragmentFactory.buildEventParams(channelId, modId, buttonId, title, headerTabLabels, "", "");

                fragment = FlutterSchemeRouter.createFragment(
                        this,
                        "page_info_second",
                        params,
                        1,
                        1,
                        true
                );
            }
        } else if (isCollectionInfo()) {
            fragment = new HistoryInfoFragment();
            // An empty or null function name falls back to the history title.
            if (TextUtils.isEmpty(functionName)) {
                this.setTitle("访问历史");
            } else {
                this.setTitle(functionName);
            }
        } else {
            fragment = new InfoFragment();
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction not being restored later.
        this.getSupportFragmentManager().beginTransaction().add(BizInfoResourceIds.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏不合适的View
        this.runOnUiThread(() -> this.hideGatherViews());
    }
}

/*
 * Lets the user pick several members of a circle, loaded page by page from the server, and sends
 * their user ids to be made circle admins. It extends BaseContactSelectorActivity and shares its
 * paging state (pageIndex, hasMore, isLoading), the contacts list and selectedContacts. reload reads
 * circleId and gameId from the Intent and resets paging before deferring to the base. Search
 * changes restart paging at page 1. On a successful admin update the activity returns RESULT_OK
 * and finishes.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.SetCircleAdminScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.CircleUsersScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleAdminSettingActivity extends BaseContactSelectorActivity {

    private long circleId;
    private int gameId;
    private volatile int searchGeneration;

    @Override
    protected void onConfirmClick() {
        // An empty selection does nothing and sends no request.
        if (selectedContacts.size() == 0) {
            return;
        }
        StringBuilder adminIdsBuilder = new StringBuilder();
        for (Object item : selectedContacts) {
            if (item instanceof Contact) {
                Contact contact = (Contact) item;
                adminIdsBuilder.append(contact.f_userId).append(",");
            }
        }
        // Drops the trailing comma. For example, the user ids 11 and 22 become "11,22".
        String adminIdS = adminIdsBuilder.substring(0, adminIdsBuilder.length() - 1);

        BaseNetScene netScene = new SetCircleAdminScene(circleId, adminIdS, 1, gameId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObject, Object extra) {
                // On success it shows a toast, sets RESULT_OK and closes. Otherwise it stays open
                // and shows the server message, prefixed with "" so that a null message still
                // makes a string.
                if (errType == 0 && errCode == 0) {
                    TGTToast.showToast(getString(ResourceIdsSecondary.setAdminSuccess));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    protected void loadData() {
        // Skips the call when every page has been fetched or a request is already pending. isLoading
        // is set here and is cleared in the callback whatever the outcome, unless a newer search
        // has replaced the request.
        if (!hasMore || isLoading) {
            return;
        }

        isLoading = true;
        final int generation = searchGeneration;
        BaseNetScene netScene = new CircleUsersScene(circleId, pageIndex, 3, getSearchKeyword(), gameId);
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject jsonObject, Object extra) {
                if (generation != searchGeneration) {
                    return;
                }
                isLoading = false;
                final List<Contact> items = new ArrayList<>();
                if (errType != 0 || errCode != 0) {
                    TGTToast.showToast("" + errMsg);
                } else if (jsonObject != null) {
                    JSONObject jData = jsonObject.optJSONObject("data");
                    if (jData != null) {
                        // Paging continues only when data.hasMore equals 1. A missing field reads
                        // as 0 and stops it.
                        hasMore = (jData.optInt("hasMore") == 1);
                        JSONArray array = jData.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                items.add(Contact.parseCircleContact(array.optJSONObject(i)));
                            }
                        }
                    }
                }

                // The response can arrive after the activity has gone, so the UI update is skipped
                // then. Shared lists are only touched on the UI thread.
                if (!ViewUtils.isActivityDead(CircleAdminSettingActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != searchGeneration) {
                                return;
                            }
                            loadingFooter.setVisibility(View.GONE);
                            // Page 1 replaces the whole list, as on a fresh load or a new search.
                            // A later page appends its items, and if it is empty the list and
                            // empty state are left unchanged. The footer is hidden in both cases.
                            if (pageIndex == 1) {
                                contacts.clear();
                            } else if (items.size() <= 0) {
                                return;
                            }
                            contacts.addAll(items);
                            notifyContactsChanged();
                            updateEmptyView();
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    @Override
    protected List getDisabledIds() {
        return null;
    }

    @Override
    protected boolean supportsLoadMore() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(ResourceIdsSecondary.circleAdminSettingTitle);
    }

    @Override
    protected String getEmptyTip() {
        // The circle name shown in the text comes from MmkvPrefs with a default. While a request
        // is pending, the isLoading text is shown instead.
        String emptyText = String.format("暂时没有%s成员哦", MmkvPrefs.getDefault().getStringOrDefault("CIRCLE_SHOWN_NAME","圈子"));
        return isLoading ? "正在加载中..." : emptyText;
    }

    @Override
    protected long getOwnerId() {
        return 0;
    }

    @Override
    protected void refreshData() {
        // circleId defaults to 0, and gameId defaults to the account's current game. Paging is
        // reset before super.reload runs.
        circleId = getIntent().getLongExtra("circleId", 0);
        gameId = getIntent().getIntExtra("gameId", AccountMgr.getInstance().getCurrentGameId());
        hasMore = true;
        pageIndex = 1;
        super.refreshData();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. A result is
     * requested only when requestCode is above 0 and the context is an Activity; otherwise the
     * activity is just started.
     */
    public static void start(Context context, long circleId, int gameId, int requestCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CircleAdminSettingActivity.class);
        intent.putExtra("circleId", circleId);
        intent.putExtra("gameId", gameId);

        boolean isInstanceOfActivity = context instanceof Activity;
        if (!isInstanceOfActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (requestCode > 0 && isInstanceOfActivity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onSearchTextChanged() {
        // Clearing isLoading lets loadData send the new query even if an older request is still
        // pending, and initData runs before the first page is fetched.
        pageIndex = 1;
        hasMore = true;
        isLoading = false;
        searchGeneration++;
        resetData();
        loadData();
    }

}

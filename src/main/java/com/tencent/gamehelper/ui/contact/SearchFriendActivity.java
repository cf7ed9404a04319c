/*
 * Lets the user type an id, looks it up with a request built by the chat request factory, and
 * opens that user's home page. The button click trims the input. Empty input is refused with a
 * toast; otherwise a progress dialog is shown and the request is sent with priority. On success,
 * the id returned by the server is preferred, with a fallback to the typed text. Any failure or
 * missing data shows a "no info for this community ID" toast.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 搜索好友Activity
 */
public class SearchFriendActivity extends BaseActivity {
    private EditText searchInput;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsLarge.activitySearchFriend);
        initViews();
    }

    private void initViews() {
        // The screen title reads "Add friend".
        setTitle("添加好友");
        searchInput = findViewById(ChatResourceIds.searchInput);
        searchButton = findViewById(ChatResourceIds.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only whitespace count as empty.
                String inputUserId = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputUserId)) {
                    searchUser(inputUserId);
                } else {
                    ToastUtil.makeText(SearchFriendActivity.this, "输入不能为空！", 0).show();
                }
                // This stat event is reported on every click, whether or not a search was sent.
                GameStat.reportEventInverted("91005", "501");
            }
        });
    }

    private void searchUser(final String inputUserId) {
        final ChatProviders.ChatRequestFactory requestFactory = ChatProviders.getRequestFactory();
        // If no request factory is available, nothing happens and no progress is shown.
        if (requestFactory != null) {
            showProgress("正在查找...");
            BaseNetScene netScene = requestFactory.createRequest(StringUtil.parseLongNoLeadingZero(inputUserId), "inputUserId");
            netScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject data, Object extras) {
                    hideProgress();
                    // Success requires errType and errCode to both be 0 and the response to hold a
                    // "data" object; anything else shows the not-found toast.
                    if (errType == 0 && errCode == 0 && data.optJSONObject("data") != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The input is cleared before navigating. If the server returned
                                // no userId, the text the user typed is used instead.
                                String userId = data.optJSONObject("data").optString("userId");
                                searchInput.setText("");
                                if (TextUtils.isEmpty(userId)) {
                                    openUserProfile(inputUserId);
                                } else {
                                    openUserProfile(userId);
                                }
                            }
                        });
                    } else {
                        TGTToast.showToast("没有查询到该社区ID信息", 0);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(netScene);
        }
    }

    private void openUserProfile(String inputUserId) {
        long uId = StringUtil.parseLongSafe(inputUserId);
        // A parsed value of 0 is turned into -1 before opening the home page.
        if (uId == 0) {
            uId = -1;
        }
        HomePageRouter.startHomePage(this, uId);
    }
}

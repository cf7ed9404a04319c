/*
 * Shows the logged-in user's community id, the linked QQ or WeChat account and the bound phone
 * number, and lets the user copy any one of them or all three. onCreate inflates the layout and
 * calls initViews, which fills the account fields from the login account and then calls
 * initPhoneView. initPhoneView in turn calls refreshPhoneNumber, which shows the locally cached
 * number at once and then asks the server through GetUserInfo, overwriting the text when the reply
 * succeeds. A later ON_STG_APPCONTACT_MOD event runs refreshPhoneNumber again. Long presses on the
 * three value views open a single-button copy popup, and the title button copies everything.
 */
package com.tencent.gamehelper.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.bible.utils.NumberUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.login.tel.BindingInfoActivity;
import com.tencent.gamehelper.view.PopupMenuHelper;

import kotlin.Unit;

import org.json.JSONObject;

public class CommunityAccountInfoActivity extends BaseActivity {

    private TextView accountLabel;
    private TextView userIdText;
    private TextView accountTypeLabel;
    private TextView accountValueText;
    private TextView phoneLabel;
    private TextView phoneText;
    private ViewGroup phoneContainer;
    /**
     * Holds the most recently shown copy popup so that its button can dismiss it; each long press
     * replaces the reference.
     */
    private PopupWindow copyPopup;
    private String accountId;

    /**
     * Shared by the phone, account value and user id views, and picks the text by view id. A view
     * given this listener without a matching branch leaves text null, so no popup appears.
     * Returning true when a popup is shown reports the long press as consumed.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String text = null;
            if (v.getId() == ViewIds.phoneNumber) {
                text = phoneText.getText().toString();
            } else if (v.getId() == ViewIds.accountValue) {
                text = accountValueText.getText().toString();
            } else if (v.getId() == ViewIds.userId) {
                text = userIdText.getText().toString();
            }
            if (text != null) {
                showCopyPopup(text, v);
            }
            return text != null;
        }
    };

    /**
     * An empty phone text is treated as no bound number and opens the bind flow with request code
     * 200. Otherwise it opens the binding info page for that number with request code 201.
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = phoneText.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                BindTelActivity.startBindForResult(CommunityAccountInfoActivity.this, 200);
            } else {
                BindingInfoActivity.startForResult(CommunityAccountInfoActivity.this, phone, 201);
            }
        }
    };

    /**
     * Builds three lines: the community id; the account type label, which already ends in its
     * colon, followed by its value; and the phone. For example, id 123, a QQ uin of 456 and no
     * phone give "社区ID：123\nQQ账号：456\n手机号：".
     */
    private void copyAccountInfo() {
        String info = "社区ID：" + userIdText.getText().toString() + "\n"
                + accountTypeLabel.getText().toString() + accountValueText.getText().toString() + "\n"
                + "手机号：" + phoneText.getText().toString();
        copyToClipboard(info);
    }

    /**
     * Replaces the system clipboard with plain text. Unlike the device page's version it shows no
     * toast, so callers give their own feedback.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Takes the community user id as a string. A value that cannot be parsed falls back to 0
     * through parseLongOrDefault, and that 0 is still used for the lookup. phoneText gets both
     * listeners here, but the container only gets the click listener later, in setPhoneText.
     */
    private void initPhoneView(String id) {
        phoneLabel = (TextView) findViewById(ViewIds.phoneLabel);
        phoneContainer = (ViewGroup) findViewById(ViewIds.phoneContainer);
        phoneText = (TextView) findViewById(ViewIds.phoneNumber);
        Long userId = NumberUtils.parseLongOrDefault(id, 0L);
        phoneText.setOnLongClickListener(longClickListener);
        phoneText.setOnClickListener(phoneClickListener);
        // The label gets a full-width colon appended to the resource string.
        phoneLabel.setText(getString(com.tencent.gamehelper.settings.StringIds.phoneNumberLabel) + "：");
        refreshPhoneNumber(userId);
    }

    private void initViews() {

        accountId = AccountManager.getUin();

        accountLabel = findViewById(ViewIds.accountLabel);
        accountLabel.setText(getString(com.tencent.gamehelper.settings.StringIds.accountLabel) + "：");
        userIdText = findViewById(ViewIds.userId);
        userIdText.setOnLongClickListener(longClickListener);
        accountValueText = findViewById(ViewIds.accountValue);
        Account loginAccount = AccountManager.getLoginAccountOrEmpty();
        String userId = loginAccount.getUserId();
        userIdText.setText(userId);
        accountTypeLabel = findViewById(ViewIds.accountTypeLabel);
        accountValueText.setOnLongClickListener(longClickListener);
        // Login type 2 shows the nickname under a WeChat label; any other type shows the uin under
        // a QQ label. The colon is part of the label text, which copyAccountInfo relies on when it
        // concatenates.
        if (loginAccount.getLoginAccountType() == 2) {
            accountValueText.setText(loginAccount.getNickName());
            accountTypeLabel.setText("微信账号：");
        } else {
            accountValueText.setText(loginAccount.getUin());
            accountTypeLabel.setText("QQ账号：");
        }

        // Runs after the account fields are filled. The phone lookup is keyed by the community
        // user id, not by the uin.
        initPhoneView(userId);

        Button rightButton = (Button) findViewById(ViewIds.titleRightButton);
        rightButton.setText(getResources().getString(StringIds.copyAllButton));
        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setTextColor(getResources().getColor(BoolIds.titleButtonText));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy happens before the dialog is created, so the clipboard already holds
                // the text whatever the dialog does. The dialog's button handler is empty.
                copyAccountInfo();
                CommonDialogFactory
                        .createMessageDialog(
                                BaseActivity.getCurrentActivity(),
                                "提示",
                                getString(StringIds.copiedTip),
                                "确定",
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            }
        });

        setTitle(getString(StringIds.communityAccountTitle));
    }

    /**
     * Handler registered in onCreate. It refreshes using AccountManager.getUserIdAsLong() rather
     * than the id parsed in initPhoneView, and returns null for the Unit that the callback type
     * requires.
     */
    private Unit onAppContactModified(EventId eventId, Object args) {
        if (eventId == EventId.ON_STG_APPCONTACT_MOD) {
            refreshPhoneNumber(AccountManager.getUserIdAsLong());
        }
        return null;
    }

    /**
     * Anchors the popup at half the view's width and one view height above it; for example, a
     * 300×60 view gives offsets 150 and -60. The button copies the captured text and dismisses
     * whatever copyPopup refers to at that moment.
     */
    private void showCopyPopup(final String text, View parent) {
        copyPopup = PopupMenuHelper.showSingleButtonPopup(
                AppContextHolder.getContext(),
                parent,
                parent.getWidth() / 2,
                -parent.getHeight(),
                "复制",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyToClipboard(text);
                        copyPopup.dismiss();
                    }
                }
        );
    }

    /**
     * Called only from the server callback. A null phone sets empty text. It also makes the whole
     * container clickable, so before the first successful reply only the number text reacts to
     * taps.
     */
    private void setPhoneText(String phone) {
        phoneText.setText(phone);
        phoneContainer.setOnClickListener(phoneClickListener);
    }

    public void clickLoginRecord(View view) {
        // Opens the login device manager page through the router by its page name, using the
        // application context.
        UiRouter.openPage(AppContextHolder.getContext(), "loginDeviceManagerPage");
    }

    /**
     * Works in two steps. First, a synchronous read from AppContactManager sets the text at once,
     * or sets it empty when no contact is cached. Then a GetUserInfo request is sent with
     * priority, and on errCode 0 its f_telNum replaces the text. A non-zero errCode leaves the
     * cached value showing.
     */
    public void refreshPhoneNumber(Long userId) {
        AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
        phoneText.setText(appContact != null ? appContact.f_telNum : "");
        BaseNetScene request = new GetUserInfo(userId);
        request.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int status, String msg, JSONObject val, Object extra) {
                if (errCode == 0) {
                    // optJSONObject returns null when "data" is missing or is not an object, and
                    // that null is passed on as is.
                    JSONObject data = val.optJSONObject("data");
                    AppContact contact = AppContact.initFromJson(data);
                    String phone = null;
                    // A null contact and an empty number both end up as a null phone, which
                    // setPhoneText shows as empty.
                    if (contact != null && !TextUtils.isEmpty(contact.f_telNum)) {
                        phone = contact.f_telNum;
                    }
                    CommunityAccountInfoActivity.this.setPhoneText(phone);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.communityAccountInfo);
        initViews();
        // Registered after initViews, because the handler writes to phoneText, which initPhoneView
        // assigns.
        EventCenter.newHelperFor(this)
                .registerEventIds(EventId.ON_STG_APPCONTACT_MOD)
                .addEventIdHandler((eventId, args) -> onAppContactModified(eventId, args));
    }
}

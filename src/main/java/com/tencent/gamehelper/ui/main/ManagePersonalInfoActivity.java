/*
 * Shows a list of personal-info management entries, plus a toolbar button that opens a
 * privacy-settings web page. onCreate sets the layout and then calls initViews. initViews sets up
 * the button, fills items through loadItems with one row per ManageInfoListItemType in declaration
 * order, and binds the list to InfoAdapter. A row tap takes the item at that position, and
 * handleItemClick routes it by type: it starts an activity, opens a router path or scheme, or
 * opens a URL. getItemTitle supplies each row's text from string resources.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settings.BoolIds;
import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.StringIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.setting.CommunityAccountInfoActivity;
import com.tencent.gamehelper.ui.setting.CurrentDeviceInfoActivity;
import com.tencent.gamehelper.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

public class ManagePersonalInfoActivity extends BaseActivity {

    /**
     * Reuses row views through a holder stored in the view tag, so the child views are looked up
     * only once per inflated row; only the title is filled in.
     */
    static class InfoAdapter extends ArrayAdapter {

        private int layoutRes;

        public InfoAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
            // Kept so getView can inflate the same row layout the adapter was built with.
            layoutRes = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ManageInfoItem itemData = (ManageInfoItem) getItem(position);
            ViewHolder2 viewHolder;
            if (convertView == null) {
                // Inflating with the parent but without attaching gives correct layout parameters
                // and leaves attaching to the ListView.
                convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
                viewHolder = new ViewHolder2();
                viewHolder.titleView = convertView.findViewById(ViewIds.itemTitle);
                viewHolder.iconView = convertView.findViewById(ViewIds.itemIcon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            viewHolder.titleView.setText(itemData.title);
            return convertView;
        }

        class ViewHolder2 {

            TextView titleView;
            ImageView iconView;
        }
    }


    /**
     * Declaration order is row order: loadItems walks ordinals from the first constant up to
     * ManageInfoListItemTypeMorePersonalInfo, so a constant declared after that one would get no
     * row.
     */
    enum ManageInfoListItemType {

        ManageInfoListItemTypeCommunityAccount, //0 社区账号
        ManageInfoListItemTypeGameAccount,      //1 游戏账号
        ManageInfoListItemTypePersonalInfo,     //2 个人信息
        ManageInfoListItemTypeContentAndAction, //3 内容与行为
        ManageInfoListItemTypeMyPageManager,    //4 我的页面管理
        ManageInfoListItemTypeRelationShip,     //5 关系
        ManageInfoListItemTypeCurrentDevice,    //6 当前设备信息
        ManageInfoListItemTypeMorePersonalInfo,
    }

    //ListItem 代表每一行
    class ManageInfoItem {

        String title;
        ManageInfoListItemType type;
    }

    /**
     * Holds ManageInfoItem objects. The adapter gets this same list object, so the position the
     * click listener reads matches the row that was tapped.
     */
    private List items = new ArrayList();

    private void initViews() {
        //toolbar
        setTitle(getResources().getString(StringIds.managePersonalInfoTitle));
        // The layout's edit button is reused as the privacy-settings entry, shown with a
        // transparent background.
        Button editBtn = findViewById(ViewIds.editButton);
        editBtn.setText(getResources().getString(StringIds.privacySettingButton));
        editBtn.setBackgroundColor(Color.TRANSPARENT);
        editBtn.setTextColor(getResources().getColor(BoolIds.titleButtonTextColor));
        editBtn.setVisibility(View.VISIBLE);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debug builds use the test URL. The game key id is appended to the URL, and an
                // empty URL makes the tap do nothing.
                String privacySettingMgrUrlString = getString(StringIds.privacySettingUrl);
                if (GlobalConfig.isDebug) {
                    privacySettingMgrUrlString = getString(StringIds.privacySettingTestUrl);
                }
                if (!TextUtils.isEmpty(privacySettingMgrUrlString)) {
                    String openUrl = privacySettingMgrUrlString + GameRegistry.cgameKeyId;
                    PageRouter.openUrl(ManagePersonalInfoActivity.this, openUrl);
                }
            }
        });

        loadItems();
        InfoAdapter adapter = new InfoAdapter(this, LayoutIds.manageInfoItem, items);
        ListView itemListView = findViewById(ViewIds.infoListView);
        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ManageInfoItem itemData = (ManageInfoItem) items.get(position);
                handleItemClick(itemData.type);
            }
        });
    }


    private void loadItems() {
        // Cleared first so that calling this again rebuilds the rows instead of duplicating them.
        items.clear();

        // With the eight constants, ordinals 0 through 7 give eight rows, each titled by
        // getItemTitle.
        for (int itemIndex = ManageInfoListItemType.ManageInfoListItemTypeCommunityAccount.ordinal();
             itemIndex <= ManageInfoListItemType.ManageInfoListItemTypeMorePersonalInfo.ordinal();
             itemIndex++) {
            ManageInfoItem itemData = new ManageInfoItem();
            itemData.type = ManageInfoListItemType.values()[itemIndex];
            itemData.title = getItemTitle(itemData.type);
            items.add(itemData);
        }
    }


    /**
     * Community account and current device start activities in this app directly. Game account
     * builds a router URI, the next three open router schemes, and "more personal info" opens a
     * web URL. Some entries use the application context from AppContextHolder; personal info uses
     * this activity.
     */
    private void handleItemClick(ManageInfoListItemType itemType) {
        switch (itemType) {

            case ManageInfoListItemTypeCommunityAccount: {
                Intent intent = new Intent(ManagePersonalInfoActivity.this, CommunityAccountInfoActivity.class);
                startActivity(intent);
                break;
            }
            case ManageInfoListItemTypeGameAccount: {
                Context ctx = AppContextHolder.getContext();
                // Router path "account_mananger2", with the current sub-game id passed as the
                // gameId parameter.
                Uri uri = new AppRouteBuilder(ctx).setPath("account_mananger2")
                        .addParam("gameId", AccountMgr.getInstance().getCurrentSubGameId()).build();
                UiRouter.open(ctx, uri);
                break;
            }
            case ManageInfoListItemTypePersonalInfo: {
                Context ctx = ManagePersonalInfoActivity.this;
                String scheme = "user_edit_viewcontroller";
                UiRouter.openScheme(ctx, scheme);
                break;
            }
            case ManageInfoListItemTypeContentAndAction: {
                Context ctx = AppContextHolder.getContext();
                String scheme = "privacyUserContent";
                UiRouter.openScheme(ctx, scheme);
                break;
            }
            case ManageInfoListItemTypeMyPageManager: {
                Context ctx = AppContextHolder.getContext();
                String scheme = "myPageManager";
                UiRouter.openScheme(ctx, scheme);
                break;
            }
            case ManageInfoListItemTypeRelationShip: {
                Context ctx = AppContextHolder.getContext();
                String scheme = "privacyUserFriendShip";
                UiRouter.openScheme(ctx, scheme);
                break;
            }
            case ManageInfoListItemTypeCurrentDevice: {
                final Intent intent = new Intent(ManagePersonalInfoActivity.this, CurrentDeviceInfoActivity.class);
                startActivity(intent);
                break;
            }
            case ManageInfoListItemTypeMorePersonalInfo: {
                // If the URL is empty, nothing opens.
                String toOpenUrl = UrlProvider.getGameInfoUrl();
                if (!TextUtils.isEmpty(toOpenUrl)) {
                    PageRouter.openUrl(this, toOpenUrl);
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Every current constant has a case, so the empty-string default is reached only by a constant
     * that has none.
     */
    private String getItemTitle(ManageInfoListItemType itemType) {
        switch (itemType) {

            case ManageInfoListItemTypeCommunityAccount: {
                return getResources().getString(StringIds.communityAccount);
            }

            case ManageInfoListItemTypeGameAccount: {
                return getResources().getString(StringIds.gameAccount);
            }

            case ManageInfoListItemTypePersonalInfo: {
                return getResources().getString(StringIds.personalInfo);
            }

            case ManageInfoListItemTypeContentAndAction: {
                return getResources().getString(StringIds.contentAndAction);
            }

            case ManageInfoListItemTypeMyPageManager: {
                return getResources().getString(StringIds.myPageManager);
            }

            case ManageInfoListItemTypeRelationShip: {
                return getResources().getString(StringIds.relationShip);
            }

            case ManageInfoListItemTypeCurrentDevice: {
                return getResources().getString(StringIds.currentDevice);
            }

            case ManageInfoListItemTypeMorePersonalInfo: {
                return getResources().getString(StringIds.morePersonalInfo);
            }

            default: {
                return "";
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the button and list by id.
        setContentView(LayoutIds.activityManagePersonalInfo);
        initViews();
    }
}

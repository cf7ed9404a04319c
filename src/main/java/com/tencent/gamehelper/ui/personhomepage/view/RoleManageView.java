/*
 * Shows the role-management panel of a person home page. bindData feeds it a list of header rows
 * and role rows, and the title shows the area name of the fragment's current role. RoleAdapter
 * keeps its own copy of the rows, renders both row types and selects the check image of the role
 * the fragment currently holds. Picking a role, either through a role row's content view or
 * through the row itself, passes that row's list position to the fragment's dispatchIndex and then
 * calls onPageShown. The account-manage button shows only when the page data marks the viewer as a
 * friend, and it opens the account screen for the page's current game.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.RoleItem;
import com.tencent.gamehelper.utils.RoleIconLoader;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.skin.ThemeCenterManager;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoleManageView extends BaseRoleManageView implements View.OnClickListener {

    /**
     * Created in initView and null until then, which is why bindData and onClick check it before
     * use.
     */
    private RoleAdapter adapter;
    private ListView listView;
    private TextView areaNameView;

    public RoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsH.roleManageView;
    }

    @Override
    public void initView(View contentView) {
        // The click listener is attached even when the button is hidden, because GONE already
        // keeps it from taking taps and layout space.
        View addView = contentView.findViewById(IdRes.accountManageButton);
        //去除非好友时的账号管理按钮
        if (fragment.getPageData().isFriend()) {
            addView.setVisibility(View.VISIBLE);
        }else {
            addView.setVisibility(View.GONE);
        }
        addView.setOnClickListener(this);

        listView = contentView.findViewById(IdRes.roleListView);
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
        areaNameView = contentView.findViewById(IdRes.titleText);

        // Handles taps that reach the row itself rather than a role row's content view, which has
        // its own listener set in getView. Header rows get no listener there, so their taps also
        // arrive here with their position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                fragment.dispatchIndex(pos);
                fragment.onPageShown();
            }
        });

        View backBtn = contentView.findViewById(IdRes.roleManageBack);
        // The back view is optional in the layout, so a missing view is skipped, and pressing it
        // only tells the fragment the page is shown again.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPageShown();
                }
            });
        }
    }

    @Override
    public void bindData(List list) {
        // If bindData runs before initView, adapter and areaNameView are still null and the list
        // is dropped rather than kept for later.
        if (adapter != null) {
            adapter.setItems(list);
        }
        if (areaNameView != null && fragment != null) {
            Role role = fragment.getRoleModel();
            if (role != null) {
                areaNameView.setText(role.f_areaName);
            }
        }
    }

    @Override
    public void applyTheme(Context context, int gameId) {
        // Looks up the theme id for the game and sets it on the passed context rather than on this
        // view.
        int theme = ThemeCenterManager.getThemeId(gameId);
        SkinThemeManager.getInstance().setContextTheme(context, theme);
    }


    private class RoleAdapter extends BaseAdapter {
        /**
         * Private copy of the bound rows, which must hold RoleItem objects because getView and
         * onClick cast every entry.
         */
        private List items = new ArrayList();

        public List getItems() {
            return items;
        }

        /**
         * A null list is ignored and leaves the current rows on screen. Any other list, even an
         * empty one, replaces all rows and refreshes the list.
         */
        public void setItems(List list) {
            if (list != null) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // There are two row layouts: 0 for header rows and 1 for role rows. ListView only
            // recycles a convertView of the same type, so getView can reuse a view without
            // checking which layout it came from.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof RoleItem) {
                RoleItem roleItem = (RoleItem) item;
                return roleItem.isHeader ? 0 : 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            View view = convertView;
            // Inflation happens only when there is no recycled view, and the layout is chosen by
            // the row type computed above.
            if (view == null) {
                if (itemViewType == 0) {
                    view = LayoutInflater.from(context).inflate(ResourceIdsH.roleManageHeaderItem, parent, false);
                }else {
                    view = LayoutInflater.from(context).inflate(ResourceIdsH.roleManageRoleItem, parent, false);
                }
            }

            RoleItem item = (RoleItem) items.get(position);
            Role role = fragment.getRoleModel();

            if (itemViewType == 0) {
                ImageView iconView = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.headerIcon);
                TextView titleText = (TextView) ViewCacheUtils.findViewCached(view, IdRes.headerTitle);
                TextView subtitleText = (TextView) ViewCacheUtils.findViewCached(view, IdRes.headerSubtitle);

                ImageLoader.displayImage(item.iconUrl, iconView, VangoghConfigs.primaryConfig);
                titleText.setText(item.title);
                subtitleText.setText(item.subtitle);
                return view;
            }

            View content = ViewCacheUtils.findViewCached(view, IdRes.roleItemContent);
            TextView roleName = (TextView) ViewCacheUtils.findViewCached(view, IdRes.roleItemName);
            ImageView arrowView = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.roleItemArrow);
            ImageView iconView = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.roleItemIcon);
            LinearLayout tagLayout = (LinearLayout) ViewCacheUtils.findViewCached(view, IdRes.roleItemTags);
            // A recycled row still holds the previous row's tags, so they are removed before this
            // item's tags are added.
            tagLayout.removeAllViews();

            ImageView check = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.roleItemCheck);
            roleName.setText(item.roleName);
            if(fragment.getPageData().chooseGameId == 20001){
                iconView.setVisibility(View.VISIBLE);
                RoleIconLoader.setRoleIcon(iconView, 2, item.roleIconId);
            }else{
                iconView.setVisibility(View.GONE);
            }

            if (item.showArrow) {
                arrowView.setVisibility(View.VISIBLE);
            }else {
                arrowView.setVisibility(View.GONE);
            }
            // A " | " divider follows every tag except the last one, and none follows an empty
            // tag. For example, tags {"A", "", "B"} produce A, a divider, the empty tag, then B.
            if (item.tags != null && item.tags.length > 0) {
                for (int i=0; i<item.tags.length; i++) {
                    TextView t = new TextView(context);
                    t.setTextColor(AppContextHolder.getContext().getResources().getColor(ResStrings.roleTagTextColor));
                    t.setTextSize(12);
                    t.setText(item.tags[i]);
                    tagLayout.addView(t);
                    if(i < item.tags.length - 1 && !TextUtils.isEmpty(item.tags[i])){
                        TextView v = new TextView(context);
                        v.setText(" | ");
                        v.setTextSize(12);
                        v.setTextColor(AppContextHolder.getContext().getResources().getColor(ResStrings.roleTagDividerColor));
                        tagLayout.addView(v);
                    }

                }
            }

            // Only the row whose roleId equals the fragment's current role gets a selected check.
            // The else branch clears a selection left over from a recycled view.
            if (role != null && role.f_roleId == item.roleId) {
                check.setSelected(true);
            }else {
                check.setSelected(false);
            }

            // The outer view handles the click, and the item is stored under roleItemTag so
            // onClick can tell which role was tapped.
            content.setOnClickListener(RoleManageView.this);
            content.setTag(IdRes.roleItemTag, item);
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(IdRes.roleItemTag);
        if (tag instanceof RoleItem) {
            RoleItem roleItem = (RoleItem) tag;
            if (!roleItem.isHeader && adapter != null) {
                List items = adapter.getItems();
                // Finds the tapped role by roleId and passes its position in the full list, with
                // header rows counted. With rows [header, role A, role B], tapping B dispatches 2.
                // If two rows share a roleId, the first one wins.
                for (int i=0; i<items.size(); i++) {
                    RoleItem item = (RoleItem) items.get(i);
                    if (item.roleId == roleItem.roleId) {
                        fragment.dispatchIndex(i);
                        fragment.onPageShown();
                        return;
                    }
                }
            }
        }
        // Reached by views that carry no RoleItem tag, such as the account-manage button, and by
        // header items.
        int id = v.getId();
        if (id == IdRes.accountManageButton) {
            openAccountManage();
            StatsReporter.reportRoleEvent("23001", -1L);
        }
    }

    private void openAccountManage() {
        HomePageInfo pageInfo = fragment.getPageData();
        // Opens the account screen for the page's curGameId, then tells the fragment the page is
        // shown again.
        AccountManageActivity2.launch(context, pageInfo.curGameId);
        fragment.onPageShown();
    }

}

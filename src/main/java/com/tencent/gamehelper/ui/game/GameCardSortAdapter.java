/*
 * RecyclerView adapter that shows one card per game, each holding a horizontal ViewPager with one
 * page per role of that game. The adapter keeps its own copy of the cards; onItemMove reorders
 * that copy during drags, and the activity reads getItems to build the order it saves. Each
 * GameCardViewHolder owns a CardFragmentPagerAdapter that lists the game's roles with the card's
 * own role first and creates a GameCardFragment for each page. When a page is selected, the holder
 * writes that role into the shared gameRoleMap and updates an "n/total" indicator.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.tencent.wegame.common.ui.ViewPagerFixed;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.information.channelselect.ItemMoveListener;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.qt.alg.util.ViewIdGenerator;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterFixxedCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameCardSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    private static final String LOG_TAG = "GameCardSortAdapter";
    /**
     * A private copy filled by the constructor and updateItems, so lists passed in are never
     * reordered by drags.
     */
    private List items = new ArrayList();
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    private FragmentManager fragmentManager;

    /**
     * The same map instance the activity owns; view holders write the selected role into it.
     */
    private Map gameRoleMap;

    public GameCardSortAdapter(Context context, FragmentManager fragmentManager, ItemTouchHelper callback, List<GameInfoItem> items, Map<Long, Long> gameRoleMap) {
        this.context = context;
        if (null != items) {
            this.items.addAll(items);
        }
        this.itemTouchHelper = callback;
        this.fragmentManager = fragmentManager;
        this.gameRoleMap = gameRoleMap;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; ++i) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; --i) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GameInfoItem gameInfoItem = (GameInfoItem) items.get(i);
        // onCreateViewHolder only ever creates GameCardViewHolder, so this check always passes
        // here.
        if ((viewHolder instanceof GameCardViewHolder)) {
            ((GameCardViewHolder) viewHolder).bind(gameInfoItem, viewHolder, itemTouchHelper);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(ResourceIdsH.itemGameCard, null);
        GameCardViewHolder gameCardViewHolder = new GameCardViewHolder(fragmentManager, inflate, gameRoleMap);
        return gameCardViewHolder;
    }

    /**
     * A null list keeps the current items but still triggers a full rebind.
     */
    public void updateItems(List list) {
        if (null != list) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one card. Its pager adapter is created on the first bind and reused when the holder is
     * recycled for another game.
     */
    public static class GameCardViewHolder extends RecyclerView.ViewHolder {
        CardFragmentPagerAdapter pagerAdapter;
        TextView pageIndicator;
        RelativeLayout container;
        ViewPagerFixed viewPager;
        FragmentManager fragmentManager;
        View view;
        Map gameRoleMap;

        public GameCardViewHolder(FragmentManager fragmentManager, View view, Map<Long, Long> gameRoleMap) {
            super(view);

            viewPager = (ViewPagerFixed) view.findViewById(IdRes.viewPager);
            // Each pager needs its own view id because fragment pager adapters attach their
            // fragments to the container by id, and all cards share one FragmentManager.
            viewPager.setId(ViewIdGenerator.generateViewId());
            pageIndicator = (TextView) view.findViewById(IdRes.pageIndicator);
            container = (RelativeLayout) view.findViewById(IdRes.container);
            this.fragmentManager = fragmentManager;
            this.view = view;
            this.gameRoleMap = gameRoleMap;
        }

        /**
         * On the first bind it creates the pager adapter and page listener; later binds call
         * setGameInfo, which reloads the roles for the new card. It then resets the indicator to
         * "1/count", hidden when there are 0 or 1 roles, and stores the first role's id in
         * ConfigStore under the gameId.
         */
        public void bind(GameInfoItem item, RecyclerView.ViewHolder holder, ItemTouchHelper itemDragHelper) {
            if (item == null) {
                TLog.e(LOG_TAG, "GameCardSortAdapter setData, but data is null");
                return;
            }
            List roles;
            if (pagerAdapter == null) {
                pagerAdapter = new CardFragmentPagerAdapter(fragmentManager, item, holder, itemDragHelper);
                // Keeps up to two pages on each side of the current one alive.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (viewPager.getAdapter() instanceof CardFragmentPagerAdapter) {
                            List<Role> gameRoles = ((CardFragmentPagerAdapter) viewPager.getAdapter()).getRoles();
                            GameInfoItem gameInfo = ((CardFragmentPagerAdapter) viewPager.getAdapter()).gameInfo;
                            if (gameRoles != null && !gameRoles.isEmpty()) {
                                if (position < gameRoles.size()) {
                                    // Example: position 1 with 3 roles shows "2/3". The spans
                                    // cover only the first character, making it bold and 15dp.
                                    SpannableString spStr = new SpannableString(String.format("%d/%d", (position + 1), gameRoles.size()));
                                    spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
                                    spStr.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    pageIndicator.setText(spStr);
                                    if (null != gameInfo) {
                                        // This is the value the activity later sends as the game's
                                        // main role.
                                        gameRoleMap.put(gameInfo.gameId, ((Role) gameRoles.get(position)).f_roleId);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                pagerAdapter.setGameInfo(item);
                viewPager.setCurrentItem(0, false);
            }
            roles = ((CardFragmentPagerAdapter) viewPager.getAdapter()).getRoles();
            int count = roles == null ? 0 : roles.size();
            SpannableString spStr = new SpannableString(String.format("1/%d", count));
            spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//加粗
            spStr.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageIndicator.setText(spStr);
            if (count == 0 || count == 1) {
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }

            if (null != roles && !roles.isEmpty()) {
                // Because loadRoles puts the card's own role first, this normally stores the
                // card's roleId.
                ConfigStore.getInstance().putStringSync(String.valueOf(item.gameId), String.valueOf(((Role) roles.get(0)).f_roleId));
            }
        }
    }

    /**
     * Pager for one game's roles. getCount, getItem and the indicator all read the roles list.
     */
    public static class CardFragmentPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        private List roles = new ArrayList();
        GameInfoItem gameInfo;
        private RecyclerView.ViewHolder holder;
        private ItemTouchHelper helper;

        public CardFragmentPagerAdapter(FragmentManager fm, GameInfoItem item, RecyclerView.ViewHolder holder, ItemTouchHelper helper) {
            super(fm);
            gameInfo = item;
            loadRoles(item);
            this.holder = holder;
            this.helper = helper;
        }

        /**
         * Puts the role whose f_roleId equals item.roleId first, then every other role in
         * RoleManager order. Example: roles with ids [1,2,3] and item.roleId 2 give [2,1,3]. When
         * RoleManager has no roles, a single placeholder Role is built from the card's roleId,
         * roleName and gameLevelIcon. gameInfo must already be set, because the lookup uses
         * gameInfo.gameId.
         */
        private void loadRoles(GameInfoItem item) {
            List<Role> gameRoles = RoleManager.getInstance().getRolesByGameId((int) gameInfo.gameId);
            if (!gameRoles.isEmpty()) {
                for (int i = 0; i < gameRoles.size(); ++i) {
                    if (gameRoles.get(i).f_roleId == item.roleId) {
                        roles.add(gameRoles.get(i));
                        break;
                    }
                }
                for (int i = 0; i < gameRoles.size(); ++i) {
                    if (gameRoles.get(i).f_roleId != item.roleId) {
                        roles.add(gameRoles.get(i));
                    }
                }
            }
            if (gameRoles.isEmpty()) {
                Role role = new Role();
                role.f_roleId = item.roleId;
                role.f_roleName = item.roleName;
                role.f_honorIcon = item.gameLevelIcon;
                roles.add(role);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return roles == null ? 0 : roles.size();
        }

        /**
         * Builds a new fragment for each page with the serialized card and that page's roleId. The
         * holder and drag helper are passed so the fragment can start a drag of the whole card.
         */
        @Override
        public Fragment getItem(int position) {
            GameCardFragment fragment = new GameCardFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("gameCardInfo", gameInfo);
            if (position < roles.size()) {
                bundle.putLong("roleId", ((Role) roles.get(position)).f_roleId);
            }
            fragment.setArguments(bundle);
            fragment.setDragHelper(holder, helper);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the ViewPager drop and recreate every page on notifyDataSetChanged, which is
            // needed because setGameInfo replaces all the roles in place.
            return POSITION_NONE;
        }

        public List getRoles() {
            return roles;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Used when a holder is rebound to another card: it sets gameInfo before loadRoles reads
         * it, rebuilds the roles, and refreshes the pages.
         */
        public void setGameInfo(GameInfoItem item) {
            gameInfo = item;
            roles.clear();
            loadRoles(item);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}

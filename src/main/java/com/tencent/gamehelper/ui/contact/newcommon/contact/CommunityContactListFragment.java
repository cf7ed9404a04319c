/*
 * Shows the community contact list for the current game. On creation it reads cached categories
 * and their members from the local database and shows them, then asks the server for fresh
 * categories and refetches each one's members. A game filter chosen in the adapter is saved in
 * MmkvPrefs and applied when members are read, but only to categories whose categoryType is 4. A
 * deleted friend reloads from the database first, while blacklist and stranger events go straight
 * to the server.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.CacheableScene;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityGroup;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityContactListFragment extends BaseContactListFragment {
    /**
     * Game id used to filter members of filter-enabled categories, where 0 means no filter; it is
     * restored from the "contact_filter_game_id" preference in onViewCreated and changed by the
     * adapter's filter listener.
     */
    private int filterGameId;

    /**
     * Handlers are tied to this fragment as owner, for the four friend and blacklist events
     * listed.
     */
    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
                .registerEventIds(
                        EventId.ON_ADD_FRIEND_TO_BLACKLIST,
                        EventId.ON_DEL_FRIEND_FROM_BLACKLIST,
                        EventId.ON_DEL_FRIEND,
                        EventId.ON_DEL_STRANGER)
                .addEventIdHandler((eventId, args) -> handleEvent((EventId) eventId, args));
    }

    /**
     * Returns null because the handler is a Kotlin function returning Unit; events not listed in
     * the switch are ignored.
     */
    private Unit handleEvent(EventId eventId, Object args) {
        switch (eventId) {
            case ON_DEL_FRIEND:
                // loadCategories(true) first shows the database contents and then chains into
                // loadContacts for fresh server data.
                loadCategories(true);
                break;
            case ON_ADD_FRIEND_TO_BLACKLIST:
            case ON_DEL_FRIEND_FROM_BLACKLIST:
            case ON_DEL_STRANGER:
                loadContacts();
                break;
        }
        return null;
    }


    /**
     * Fetches the category list for the current game through ContactMenuHelper, sorts it, shows it
     * and sends one member request per category; the refresh spinner stops whether or not a list
     * came back.
     */
    @Override
    protected void loadContacts() {
        contactProvider.requestFriendList(this.gameItem, null, new CacheableScene.ResultCallback() {
            @Override
            public void onResult(Object result) {
                onContactsLoaded((List<ContactCategory>) result);
            }
            public void onContactsLoaded(List<ContactCategory> result) {
                if (result != null) {
                    Collections.sort(result);
                    contactCategories = result;
                    adapter.setCategories(result);
                    expandNonEmptyGroups();
                    for (int idx = 0; idx < result.size(); idx++) {
                        ContactCategory mcategory = result.get(idx);
                        // enableFilter must be set before requestCategoryContacts, because
                        // fillCategoryContacts reads it when that category's members are read
                        // back.
                        mcategory.enableFilter = mcategory.categoryType == 4;
                        requestCategoryContacts(mcategory);
                    }
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }
    @Override
    public void setGameItem(GameItem gameItem) {
        super.setGameItem(gameItem);
    }

    @Override
    protected void onActionClick() {
    }

    /**
     * A null savedInstanceState, on first creation, also starts a server load after the database
     * read; a restored fragment shows only the stored data.
     */
    protected void loadCategoriesOnCreate(Bundle savedInstanceState) {
        if (gameItem == null) {
            return;
        }
        loadCategories(savedInstanceState == null);
    }
    /**
     * The supplier reads the community categories (roleId 0) of the game and fills each with its
     * stored members; the callback gives them to the adapter and, when loadContactFirst is true,
     * follows with a server load.
     */
    protected void loadCategories(boolean loadContactFirst) {
        AsyncRunner.runSupplierOnUi((Activity)getContext(), new AsyncRunner.SupplierTask() {
            @Override
            public List run() {
                SqlQuery query = SqlQuery.create().where("gameId", "=", gameItem.f_gameId)
                        .and("roleId", "=", 0);
                List<ContactCategory> categories = ContactCategory.getEntityManager().query(query);
                if (categories != null) {
                    for (int idx = 0; idx < categories.size(); idx++) {
                        ContactCategory contactCategory = categories.get(idx);
                        contactCategory.enableFilter = contactCategory.categoryType == 4;
                        fillCategoryContacts(contactCategory);
                    }
                }
                // Uses ContactCategory's own ordering, the same one loadContacts applies to server
                // results.
                Collections.sort(categories);
                return categories;
            }
        }, new AsyncRunner.ResultCallback() {
            @Override
            public void run(Object result) {
                onResult((List<ContactCategory>)result);
            }

            public void onResult(List<ContactCategory> result) {
                if (result != null) {
                    contactCategories = result;
                    adapter.setCategories(result);
                    expandNonEmptyGroups();
                }
                // A filter change passes false here, so it only rereads the database and sends no
                // request.
                if (loadContactFirst) {
                    loadContacts();
                }
            }
        });
    }

    /**
     * Reads rows for this game, roleId 0 and the category's id, and calls addContatItem for each
     * one that passes; the communityGroups category reads from the CommunityGroup table, and all
     * others from CommunityFriend.
     */
    protected ContactCategory fillCategoryContacts(ContactCategory contactCategory) {
        SqlQuery query = SqlQuery.create().where("gameId", "=", gameItem.f_gameId)
                .and("roleId", "=", 0)
                .and("categoryId", "=", contactCategory.categoryId);
        if ("communityGroups".equals(contactCategory.categoryId)) {
            List<CommunityGroup> friends = CommunityGroup.getEntityManager().query(query);
            for(CommunityGroup friend : friends) {
                contactCategory.addContatItem(friend);
            }
        } else {
            List<CommunityFriend> friends = CommunityFriend.getEntityManager().query(query);
            for(CommunityFriend friend : friends) {
                // With filtering on, keep only friends who played the selected game; 0 means no game selected
                if (contactCategory.enableFilter) {
                    // For example, with filterGameId 7 a friend whose playedGameIds is [3] is
                    // skipped, while one with [3, 7] is added.
                    if (filterGameId!= 0 && friend.appContact.playedGameIds.contains(Integer.valueOf(filterGameId))) {
                        contactCategory.addContatItem(friend);
                    } else if (filterGameId == 0){
                        contactCategory.addContatItem(friend);
                    }
                } else {
                    contactCategory.addContatItem(friend);
                }
            }
        }

        return contactCategory;
    }
    /**
     * Each header item's tag is its HomePageFunction; a click sends that function's JSON, with
     * gameItem, to JumpRouter.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomePageFunction function = (HomePageFunction)view.getTag();
            JumpRouter.jump(getActivity(), function.getJson(), gameItem);
        }
    };

    /**
     * When a category's member request finishes, its members are reread from the database into the
     * same category object and the adapter is refreshed; the response arguments are not read here.
     */
    protected void requestCategoryContacts(ContactCategory contactCategory) {
        BaseNetSceneCallback callback = new BaseNetSceneCallback() {
            @Override
            protected void onResult(int resultCode, int subCode, String errMsg, JSONObject jsonObject, Object callbackArg) {
                AsyncRunner.runProducerOnUi((Activity) CommunityContactListFragment.this.getContext(), new AsyncRunner.ValueProducer(contactCategory) {
                    @Override
                    public Object produce(Object obj) {
                        return fillContacts((ContactCategory)obj);
                    }

                    public ContactCategory fillContacts(ContactCategory category) {
                        fillCategoryContacts(category);
                        return category;
                    }
                }, new AsyncRunner.ResultCallback() {
                    @Override
                    public void run(Object result) {
                        onResult((ContactCategory)result);
                    }

                    public void onResult(ContactCategory result) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        // The request carries the category's currently selected sort item and the current game id.
        contactProvider.requestCategoryContacts(contactCategory, callback, contactCategory.currentSortItemId, this.gameItem.f_gameId);
    }

    /**
     * For gameId 1002 only, parses gameItem.f_friendMenuConfig as a JSON array of function entries
     * and skips entries that are not objects; a config that fails to parse is printed and no
     * header is added.
     */
    protected void addHeaderFunctions() {
        if (gameItem.f_gameId != 1002) {
            return;
        }
        List<HomePageFunction> functions = new ArrayList<>();
        try {
            JSONArray menuConfigs = new JSONArray(gameItem.f_friendMenuConfig);
            for (int i = 0; i < menuConfigs.length(); i++) {
                JSONObject menuObject = menuConfigs.optJSONObject(i);
                if (menuObject != null) {
                    functions.add(new HomePageFunction(menuObject));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!functions.isEmpty()) {
            View headerView = LayoutInflater.from(getContext()).inflate(ResourceIdsLarge.contactListHeader, null);
            contactListView.addHeaderView(headerView);

            ViewGroup tagLayout = headerView.findViewById(ChatResourceIds.functionTagLayout);
            tagLayout.setVisibility(functions.size() > 0 ? View.VISIBLE : View.GONE);
            tagLayout.removeAllViews();
            for (int i = 0; i < functions.size(); ++i) {
                HomePageFunction function = functions.get(i);
                View item = getActivity().getLayoutInflater().
                        inflate(ResourceIdsLarge.contactHeaderFunctionItem, null);
                // Width 0 with weight 1 gives each function item an equal share of the row.
                tagLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                item.setTag(function);
                TextView text = item.findViewById(ChatResourceIds.functionName);
                ImageView img = item.findViewById(ChatResourceIds.functionIcon);
                text.setText(function.name);
                ImageLoader.displayImage(function.icon, img);
                item.setOnClickListener(tagClickListener);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Order matters: the filter id is restored before loadCategoriesOnCreate so the first database
     * read is filtered, and the header is added before bindAdapter sets the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For gameId 1002 the base layout's action bar is hidden.
        if (gameItem.f_gameId == 1002) {
            container.setVisibility(View.GONE);
        }

        filterGameId = MmkvPrefs.getInstance().getInt("contact_filter_game_id", 0);
        adapter.setGameId(filterGameId);
        // A new choice is saved to preferences, passed to the adapter and applied by rereading the
        // database, without a server request.
        adapter.setFilterListener(new FriendAdapter.GameFilterListener() {
            @Override
            public void onFilter(int gameId) {
                filterGameId = gameId;
                MmkvPrefs.getInstance().putInt("contact_filter_game_id", gameId);
                adapter.setGameId(gameId);
                loadCategories(false);
            }
        });


        View addFriendView = view.findViewById(ChatResourceIds.addFriendEntry);
        // The add-friend entry is hidden, and the title's padding is cleared.
        addFriendView.setVisibility(View.GONE);
        View friendTitleView = view.findViewById(ChatResourceIds.friendTitle);
        friendTitleView.setPadding(0, 0, 0, 0);

        loadCategoriesOnCreate(savedInstanceState);
        addHeaderFunctions();
        bindAdapter();

        registerEvents();
        TLog.d(mSimpleName, "CommunityContactListFragment onCreate hashCode:" + hashCode());
    }
}

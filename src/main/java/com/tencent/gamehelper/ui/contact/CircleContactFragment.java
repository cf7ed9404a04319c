/*
 * Shows the user's circle contact categories, built by the presenter, with header items inserted
 * between them. The list stays in step with circle and circleship storage events. onViewCreated
 * builds the views, then setupData does a first refreshList and registers for those events, each
 * of which calls refreshList again. Pull-to-refresh sends two network scenes and stops the spinner
 * only after both have ended. The adapter and refreshList share one contacts list, which is
 * changed in place under its own lock.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleListScene;
import com.tencent.gamehelper.netscene.MyCircleListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.adapter.CircleAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

public class CircleContactFragment extends BaseContactFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View emptyView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private CircleAdapter adapter;
    /**
     * The same instance is handed to CircleAdapter, so refreshList must clear and refill it rather
     * than replace it.
     */
    private final List contacts = new ArrayList();

    public CircleContactFragment() {
        // The presenter field comes from BaseContactFragment, and refreshList drives it.
        presenter = new CircleContactPresenter();
    }

    private void registerEvents() {
        EventHandleHelper.createForOwner(this)
        .registerEventIds(
                EventId.ON_STG_CIRCLESHIP_ADD,
                EventId.ON_STG_CIRCLESHIP_MOD,
                EventId.ON_STG_CIRCLESHIP_DEL,
                EventId.ON_STG_CIRCLE_ADD,
                EventId.ON_STG_CIRCLE_MOD,
                EventId.ON_STG_CIRCLE_DEL)
        .addEventIdHandler((id, arg) -> onEvent((EventId) id, arg));
    }

    private void setupData() {
        // Needs initViews to have run first, because refreshList touches emptyView and adapter.
        refreshList();
        registerEvents();
    }

    private void initViews(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(IdRes.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = root.findViewById(IdRes.emptyView);

        listView = (ListView) root.findViewById(IdRes.circleList);
        adapter = new CircleAdapter(getActivity(), contacts);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Returns null as the Unit result the event handler lambda must yield.
     */
    private Unit onEvent(EventId id, Object payload) {
        switch (id) {
            case ON_STG_CIRCLESHIP_ADD:
            case ON_STG_CIRCLESHIP_MOD:
            case ON_STG_CIRCLESHIP_DEL:
            case ON_STG_CIRCLE_MOD:
            case ON_STG_CIRCLE_ADD:
            case ON_STG_CIRCLE_DEL:
                refreshList();
                break;
            default:
                break;
        }
        return null;
    }

    public static CircleContactFragment newInstance() {
        CircleContactFragment fragment = new CircleContactFragment();
        return fragment;
    }

    // Inserts the section header items around the categories of type 11 and 12
    private List buildItems(List categories) {
        // A local list that shadows the contacts field; it is filled here and returned to
        // refreshList.
        List contacts = new ArrayList();
        // Null or empty input yields a single type-5 item and no headers.
        if ( StringUtil.isNullOrEmpty(categories) ) {
            CircleDescItem item = new CircleDescItem();
            item.type = 5;
            contacts.add(item);
            return contacts;
        }

        int type11Index = -1;
        int type12Index = -1;
        ContactCategory category = null;
        for (int i = 0; i < categories.size(); i++) {
            category = (ContactCategory)categories.get(i);
            // type11Index ends at the last type-11 category, while type12Index keeps the first
            // type-12 one.
            if ( category.type == 11 ) type11Index = i;
            if ( category.type == 12 && type12Index == -1 ) type12Index = i;
            contacts.add(category);
        }

        CircleDescItem item;
        // Index 0 gets a type-3 item if any type-11 category exists, otherwise a type-5 item;
        // either way every category shifts down by one.
        if ( type11Index > -1 ) {
            item = new CircleDescItem();
            item.type = 3;
            contacts.add(0, item);
        }else {
            item = new CircleDescItem();
            item.type = 5;
            contacts.add(0, item);
        }

        item = new CircleDescItem();
        item.type = 6;
        // Example: categories of types [11, 11, 12, 13] give type11Index 1, so after the item at 0
        // the type-6 goes to index 3, right after the last type 11. With no type 11 it goes to
        // index 1.
        type11Index = type11Index > -1 ? type11Index + 2 : 1;
        contacts.add(type11Index, item);

        if ( type12Index > -1 ) {
            item = new CircleDescItem();
            item.type = 4;
            // The +2 counts the item at index 0 and the type-6 item. In the example type12Index 2
            // becomes 4, just before the first type-12 category.
            type12Index = type12Index + 2;
            contacts.add(type12Index, item);
        }

        return contacts;
    }

    private void refreshList() {
        // Role and user id are reread on every refresh, so the presenter always rebuilds
        // categories for the current account.
        Role role = AccountMgr.getInstance().getCurrentRole();
        presenter.setRole(role);
        presenter.setUserId(AccountManager.getUserIdAsLong());
        presenter.reload();
        // Assigns the inherited categories field; the local declared next shadows it, hence the
        // explicit this. below.
        categories = presenter.createCategories();

        List categories = null;
        // Null or empty categories give the same single type-5 item that buildItems returns for
        // empty input.
        if ( this.categories == null || this.categories.size() <= 0 ) {
            CircleDescItem item = new CircleDescItem();
            item.type = 5;
            categories = new ArrayList();
            categories.add(item);
        }else {
            categories = buildItems(this.categories);
        }
        // Clearing, refilling and notifying happen under the lock on the list the adapter reads
        // from.
        synchronized (contacts) {
            contacts.clear();
            if ( categories != null ) contacts.addAll(categories);

            if ( contacts == null || contacts.size() <= 0 ) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
            // Needed because the adapter holds the same list and redraws only when told it
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

    // Stops the refresh indicator once both requests have finished
    private void requestData() {
        // Index 0 is set by the my-circle scene and index 1 by the circle scene; whichever ends
        // second stops the spinner. Both are set whatever the result, so failures also end the
        // refresh.
        final boolean[] isFinish = new boolean[2];
        BaseNetScene scene = new MyCircleListScene();
        scene.setCallback(new SceneResultListener(){
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                isFinish[0] = true;
                if ( isFinish[1] && getActivity() != null ) {
                    // The spinner is changed on the UI thread, since onNetEnd gives no promise of
                    // which thread it runs on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( refreshLayout != null ) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);

        scene = new CircleListScene();
        scene.setCallback(new SceneResultListener(){
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject, Object userData) {
                isFinish[1] = true;
                if ( isFinish[0] && getActivity() != null ) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ( refreshLayout != null ) {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
        });
        // The two scenes are sent one after the other, and their completion order is not fixed,
        // hence the shared flags.
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentCircleContact, container, false);
    }

    @Override
    public void onRefresh() {
        // Only sends requests; the visible list is rebuilt by refreshList, which onEvent calls on
        // the storage events.
        requestData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Views must exist before setupData, since its first refreshList writes to emptyView and
        // adapter.
        setupData();
    }
}

/*
 * Shows a lazily built, pull-to-refresh feed of moments for one tag, with a submit button, an
 * empty/retry panel and an optional suggestion header. setupLazyView reads tagId, tagType,
 * incomeType and tagName from the arguments and builds the shared ContextWrapper. It then wires
 * the views, adapter and paging listener, and finally subscribes to feed events. Like, comment,
 * edit and delete events arrive either as FeedItem or FeedComment objects or as Map payloads, and
 * are applied to the matching adapter rows in place. List scroll events toggle the submit button
 * through VisibilityRunnable, and a successful submission on a tagType 5 page triggers a refresh.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.bible.utils.NumberUtils2;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedItemFlutterEventHelper;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.information.TipTextAnimator;
import com.tencent.gamehelper.ui.moment.header.SuggestViewFactory;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.moment2.RecomMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.pagerlistview.PagerStatusListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.Unit;

public class RecomMomentFragment extends MomentBaseFragment implements View.OnClickListener {

    protected FeedRecyclerView recyclerView;

    /**
     * Read from the tagId argument and passed to the ContextWrapper and the data loader.
     */
    protected long tagId;

    /**
     * Read from the arguments. The value 5 makes the topic argument go to the submit screen and
     * makes a successful submit refresh the list.
     */
    protected int tagType;

    private View emptyView;

    protected RecomMomentRecyclerAdapter adapter;

    protected String topic;

    protected SuggestViewFactory headerView4;

    /**
     * Copied into wrapper.momentIncomeType by initContextWrapper.
     */
    protected int incomeType;

    private PagerStatusListener pagerListener;

    private TextView titleView;

    private TipTextAnimator infoTipHelper;

    /**
     * Falls back to 推荐 when the arguments carry no tagName; here it is read only by
     * createDataLoader.
     */
    private String tagName = "";

    /**
     * Static and holding the fragment through a WeakReference, so keeping this listener does not
     * keep the fragment reachable. Every callback returns early once the fragment is gone.
     */
    private static class PagerListListener extends PagerStatusListener {

        private WeakReference fragmentRef;

        public PagerListListener(RecomMomentFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onDataEmpty(boolean isEmpty) {
            RecomMomentFragment fragment=getFragment();
            if(fragment==null){
                return;
            }
            // The empty text and retry button appear only when the loader reports empty and the
            // adapter holds no rows. Any other case hides the whole panel, including the spinner
            // that initViews showed.
            if (isEmpty && fragment.adapter.getItemCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(MomentResIds.emptyProgress).setVisibility(View.GONE);
                fragment.emptyView.findViewById(MomentResIds.emptyText).setVisibility(View.VISIBLE);
                fragment.emptyView.findViewById(MomentResIds.retryButton).setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onError(String errMsg) {
            RecomMomentFragment fragment=getFragment();
            if (fragment == null) {
                return;
            }
            // Errors leave the empty panel as it is; the message is shown through infoTipHelper
            // against titleView.
            fragment.infoTipHelper.showTipText(fragment.getActivity(),fragment.titleView,errMsg);
        }

        public RecomMomentFragment getFragment(){
            if(fragmentRef!=null){
                return (RecomMomentFragment) fragmentRef.get();
            }else {
                return null;
            }
        }
    }

    /**
     * Called last in setupLazyView, after the adapter and wrapper exist, since the handler reads
     * both. handleFeedEvent returns a Kotlin Unit that is always null, which is what the handle
     * callback expects.
     */
    private void registerEvents() {
        EventCenter.newHelperFor(this).registerEventIds(EventId.ON_STG_FEED_LIKE_MOD, EventId.ON_STG_FEED_ITEM_MOD, EventId.ON_STG_FEED_ITEM_DEL
                , EventId.ON_STG_FEED_COMMENT_ADD, EventId.ON_STG_FEED_COMMENT_DEL, EventId.ON_MOMENT_LIST_STATE)
                .addEventIdHandler((eventId, o) -> handleFeedEvent(eventId, o));
    }

    private Unit handleFeedEvent(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_FEED_LIKE_MOD: {
                if (getActivity() != null && adapter != null) {
                    // A FeedItem payload is applied directly. A Map payload carries a momentId
                    // that is used to look up the current row, which the helper updates; a null
                    // result skips the refresh.
                    if (data instanceof FeedItem) {
                        adapter.refreshItem((FeedItem) data, 2);
                    } else if (data instanceof Map) {
                        Map map = (Map) data;
                        int momentId = NumberUtils2.toInt(map.get("momentId"));
                        FeedItem item = FeedItemFlutterEventHelper.feedFlutterLikeEvent((Map) data, adapter.findItem(momentId));
                        if (item != null) {
                            adapter.refreshItem(item, 2);
                        }
                    }
                }
                break;
            }
            case ON_STG_FEED_COMMENT_ADD: {
                if (getActivity() != null) {
                    if (adapter != null) {
                        FeedItem feedItem = null;
                        // A FeedComment carries its feed. For a Map payload, a null helper result
                        // breaks out of the whole switch, so nothing is refreshed.
                        if (data instanceof FeedComment) {
                            feedItem = ((FeedComment) data).feed;
                        } else if (data instanceof Map) {
                            Map map = (Map) data;
                            int momentId = NumberUtils2.toInt(map.get("momentId"));
                            feedItem = FeedItemFlutterEventHelper.feedFlutterAddCommentEvent((Map) data, adapter.findItem(momentId));
                            if (feedItem == null) {
                                break;
                            }
                        }
                        if (feedItem != null) {
                            adapter.refreshItem(feedItem, 3);
                        }
                    }
                }
                break;
            }
            // Resolved the same way as a comment add, but with the delete helper; both cases
            // refresh with the same code.
            case ON_STG_FEED_COMMENT_DEL: {
                if (getActivity() != null) {
                    if (adapter != null) {
                        FeedItem feedItem = null;
                        if (data instanceof FeedComment) {
                            feedItem = ((FeedComment) data).feed;
                        } else if (data instanceof Map) {
                            Map map = (Map) data;
                            int momentId = NumberUtils2.toInt(map.get("momentId"));
                            feedItem = FeedItemFlutterEventHelper.feedFlutterDelCommentEvent((Map) data, adapter.findItem(momentId));
                            if (feedItem == null) {
                                break;
                            }
                        }
                        if (feedItem != null) {
                            adapter.refreshItem(feedItem, 3);
                        }
                    }
                }
                break;
            }
            case ON_STG_FEED_ITEM_MOD: {
                // Only edits to feeds whose f_userId equals wrapper.friendUserId are applied to
                // this list.
                FeedItem item = (FeedItem) data;
                if (item.f_userId == wrapper.friendUserId && getActivity() != null && adapter != null) {
                    adapter.refreshItem(item, 1);
                }
                break;
            }
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null && adapter != null) {
                    // The payload is the removed feed's id, boxed as a Long.
                    adapter.removeItem((Long) data);
                }
                break;
            }
            case ON_MOMENT_LIST_STATE: {
                // Payloads that are not a ContextWrapper are ignored, and so are events from a
                // list with a different friendUserId.
                if (!(data instanceof ContextWrapper)) {
                    return null;
                }
                ContextWrapper ctx = (ContextWrapper) data;
                if (getActivity() != null && ctx.friendUserId == wrapper.friendUserId) {
                    // hide the submit button while the list is scrolling
                    int visibility = ctx.listScroll ? View.GONE : View.VISIBLE;
                    // Posted with runOnUiThread, so the view change runs on the main thread
                    // whichever thread delivered the event.
                    getActivity().runOnUiThread(new VisibilityRunnable(RecomMomentFragment.this, visibility));
                }
                break;
            }
            default:
                break;
        }
        return null;
    }

    private void openSubmitMoment() {
        // Goes on only when isTeamCodeAllowed returns false and the current game has a bound role;
        // otherwise the click does nothing here.
        if (!TeamCodeUtil.isTeamCodeAllowed(getActivity())) {
            GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGameItem != null && RoleRouter.isBindRole(currentGameItem.f_gameId, getActivity())) {
                Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
                String topic = getArguments().getString("topic");
                // The topic argument is forwarded only on tagType 5 pages.
                if (tagType == 5 && !TextUtils.isEmpty(topic)) {
                    intent.putExtra("topic", topic);
                }
                // Request code 1 is the one checked in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Hook for subclasses; this default ignores tagType. It reads wrapper and recyclerView, so it
     * must run after both are set.
     */
    protected RecomMomentRecyclerAdapter createAdapter(int tagType) {
        return new RecomMomentRecyclerAdapter(getActivity(), recyclerView, wrapper);
    }

    /**
     * Must run before initViews, which hands wrapper to the adapter, the suggestion header and the
     * recycler view listener.
     */
    protected void initContextWrapper() {
        wrapper = new ContextWrapper();
        wrapper.init(tagId, 0, 5);
        wrapper.momentIncomeType = incomeType;
    }

    public void initViews(View view) {
        titleView = (TextView) view.findViewById(MomentResIds.tipText);
        recyclerView = (FeedRecyclerView) view.findViewById(MomentResIds.feedList);
        recyclerView.setActivity(getActivity());
        View submitFeedBtn = view.findViewById(MomentResIds.submitButton);
        submitFeedBtn.setVisibility(View.VISIBLE);
        submitFeedBtn.setOnClickListener(this);
        adapter = createAdapter(tagType);
        recyclerView.bindAdapter(adapter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(MomentResIds.refreshLayout);
        recyclerView.setRefreshLayout(refreshLayout);

        emptyView = view.findViewById(MomentResIds.emptyView);
        // Until the first page arrives, the empty panel shows only the spinner. PagerListListener
        // later replaces it with text and retry, or hides it.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.emptyProgress).setVisibility(View.VISIBLE);
            emptyView.findViewById(MomentResIds.emptyText).setVisibility(View.GONE);
        }
        // The retry click uses pagerListener, which is assigned further down in this method; a tap
        // can only come after initViews has finished.
        emptyView.findViewById(MomentResIds.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.startRefresh();
                }
                pagerListener.onStart();
                // show the loading state again while reloading
                emptyView.setVisibility(View.VISIBLE);
                emptyView.findViewById(MomentResIds.emptyProgress).setVisibility(View.VISIBLE);
                emptyView.findViewById(MomentResIds.emptyText).setVisibility(View.GONE);
            }
        });

        // Lets code that holds the wrapper reach the recycler view as its list listener.
        wrapper.listViewListener = recyclerView;

        headerView4 = new SuggestViewFactory(getActivity());
        View suggestView = headerView4.createView(topic, wrapper);
        if (suggestView != null) {
            // The header is added only when the factory produces a view for this topic and
            // wrapper.
            adapter.setHeaderView(suggestView);
        }

        pagerListener = new PagerListListener(this);
        recyclerView.setStatusListener(pagerListener);

        // Runs after recyclerView is bound; createDataLoader reads recyclerView together with
        // tagId, tagType and tagName, all of which are set by this point.
        ensureDataLoader();
    }

    @Override
    protected boolean isLazyEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.recomMomentFragment;
    }

    @Override
    protected void setupLazyView(ViewGroup view) {
        // Expects arguments to be present. getLong and getInt return 0 when their keys are
        // missing, so tagId, tagType and incomeType default to 0.
        super.setupLazyView(view);
        BaseBundle bundle = getArguments();
        tagId = bundle.getLong("tagId");
        tagType = bundle.getInt("tagType");
        incomeType = bundle.getInt("momentincometype");
        tagName = bundle.getString("tagName", "推荐");
        infoTipHelper = new TipTextAnimator();

        // The wrapper must exist before initViews, and event handling is registered only once the
        // adapter and views are ready.
        initContextWrapper();
        initViews(view);
        registerEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes after a successful submit started by openSubmitMoment, and only on tagType 5
        // pages.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (tagType == 5 && recyclerView != null) {
                    recyclerView.startRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MomentResIds.submitButton) {
            openSubmitMoment();
        }
    }

    @Override
    public MomentExposureReporter createDataLoader() {
        // Builds the exposure reporter for this tag from fields that setupLazyView filled.
        return new MomentExposureReporter(recyclerView, tagId, tagType, tagName, 0);
    }

    @Override
    protected View getScrollView() {
        return recyclerView;
    }

}

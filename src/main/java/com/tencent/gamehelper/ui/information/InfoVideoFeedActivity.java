/*
 * Shows a vertically paged, full-screen video feed for one channel and loads it page by page from
 * the network. onCreate reads the channel and reporting ids from the intent and sets up a
 * VideoListAdapter. Its callbacks send like requests, open the share and comment dialogs, and ask
 * for more items near the end of the list; onCreate then starts a refresh. requestFeed sends a
 * ListInfoV2Scene, and the callback moves to the main thread, clears isLoading and passes the JSON
 * to handleFeedResponse, which builds items, replaces or appends them and updates the empty view.
 * Lifecycle events are forwarded to the adapter so the current video pauses, resumes and is
 * released.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.AddLikeScene;
import com.tencent.gamehelper.netscene.ListInfoV2Scene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.adapter.VideoListAdapter;
import com.tencent.gamehelper.ui.information.comment.CommentDialogManager;
import com.tencent.gamehelper.ui.information.model.InformationBeanItem;
import com.tencent.gamehelper.ui.information.model.InformationItem;
import com.tencent.gamehelper.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoVideoFeedActivity extends BaseActivity {

    private ViewPager2 viewPager;

    private View emptyView;

    private VideoListAdapter adapter;

    private int gameId;

    private int position;

    /**
     * Page index passed in by the caller; it is copied into currentPage only for video channels.
     */
    private int curPage;

    private int channelPos;

    private int subChannelPos;

    private int eventId;

    private int modId;

    private long roleId;

    private String docId;

    private long infoId;

    /**
     * Page number for the next request. A refresh resets it to 1, and each response that is not
     * the last page advances it to the server's currPage + 1. If it is 1 when a response arrives,
     * that response is treated as a refresh.
     */
    private int currentPage = 1;

    /**
     * Set from the last response; while it is true, the scroll listener stops asking for more
     * pages.
     */
    protected boolean isLastPage;

    /**
     * True from requestFeed until the callback runs on the main thread, so scrolling cannot send a
     * second load-more while one is pending.
     */
    private boolean isLoading;

    private Channel channel;

    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideInternalActionBar();
        setContentView(ViewIds.activity_info_video_feed);

        // 增加全局 flag 保持屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Each value falls back to 0 or null when its extra is missing; a missing channel means no
        // request is sent, because of the return before requestFeed.
        if (getIntent() != null) {
            Intent intent = getIntent();
            gameId = intent.getIntExtra("VIDEO_LIST_GAME_ID", 0);
            channel = intent.getParcelableExtra("VIDEO_LIST_CHANNEL");
            position = intent.getIntExtra("VIDEO_LIST_POSITION", 0);
            curPage = intent.getIntExtra("VIDEO_LIST_CUR_PAGE", 0);
            channelPos = intent.getIntExtra("VIDEO_LIST_CHANNEL_POS", 0);
            subChannelPos = intent.getIntExtra("VIDEO_LIST_SUB_CHANNEL_POS", 0);
            eventId = intent.getIntExtra("VIDEO_LIST_EVENT_ID", 0);
            modId = intent.getIntExtra("VIDEO_LIST_MOD_ID", 0);
            roleId = intent.getLongExtra("VIDEO_LIST_ROLE_ID", 0);
            docId = intent.getStringExtra("VIDEO_LIST_DOC_ID");
            infoId = intent.getLongExtra("VIDEO_LIST_INFO_ID", 0);
        }

        if (isVideoChannel()) {
            currentPage = curPage;
        }

        viewPager = findViewById(BizInfoResourceIds.video_view_pager);
        // Vertical orientation lets the user swipe up and down between videos, one per page.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        emptyView = findViewById(BizInfoResourceIds.empty_view);
        // Setting even a null listener marks the view clickable, so the empty view consumes taps
        // on itself; only its button reloads.
        emptyView.setOnClickListener(null);

        Button btnEmpty = emptyView.findViewById(BizInfoResourceIds.empty_button);
        btnEmpty.setVisibility(View.VISIBLE);
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button always starts over from page 1.
                requestFeed(true);
            }
        });

        adapter = new VideoListAdapter(this, viewPager, new VideoListAdapter.OnVideoActionListener() {


            @Override
            public void onLikeClick(VideoListAdapter.ActionCallback callback, InformationItem informationItem, int pos) {

                if (informationItem == null || informationItem.getBean() == null) {
                    return;
                }
                // Sends 1 to like an item that is not yet liked and 0 to undo a like; the
                // adapter's callback decides how the UI changes.
                AddLikeScene scene = new AddLikeScene(((InformationBean) informationItem.getBean()).f_infoId,
                        !informationItem.isLiked() ? 1 : 0);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errCode, int errSubcode, String errMsg, JSONObject jsonObject, Object o) {
                        // The network result is handed back to the UI thread; success needs both
                        // error codes to be 0, and anything else calls onFail.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0 && errSubcode == 0) {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
            }

            @Override
            public void onItemClick(InformationItem informationItem, int i) {
                String title = informationItem.getTitle();
                // An empty or null title falls back to a generic share label.
                if (TextUtils.isEmpty(title)) {
                    title = "分享";
                }
                // The share text uses the item's own id, together with the item's channel,
                // f_isBilibliVideo flag, doc id and video id.
                String subTitle = ShareHelper.formatShareText(InfoVideoFeedActivity.this, ((InformationBean) informationItem.getBean()).f_infoId, 0, 0, ((InformationBean) informationItem.getBean()).f_channelId, true, ((InformationBean) informationItem.getBean()).f_isBilibliVideo == 1 ? true : false,((InformationBean)informationItem.getBean()).f_docid,((InformationBean)informationItem.getBean()).f_sVid);

                // The flag after the icon is true only for items whose f_channelType is -2.
                ShareHelper.showShareDialog(InfoVideoFeedActivity.this, ((InformationBean) informationItem.getBean()).f_infoId, title, "shareVideo", null, false, true, subTitle, ((InformationBean) informationItem.getBean()).f_isNew, informationItem.getCommentCount(), ((InformationBean) informationItem.getBean()).f_subTitle, ((InformationBean) informationItem.getBean()).f_icon, ((InformationBean) informationItem.getBean()).f_channelType==-2, 0, 0, null, eventId, modId, 100, null);

            }

            @Override
            public void onPlayClick(VideoListAdapter.ActionCallback callback, InformationItem informationItem, int pos) {
                if (informationItem == null || informationItem.getBean() == null) {
                    return;
                }
                InformationBean informationBean = (InformationBean) informationItem.getBean();
                // Opens the comment dialog for the item's infoId, using the item's author, comment
                // count, target id and title.
                CommentDialogManager.INSTANCE.showCommentDialog(
                        InfoVideoFeedActivity.this,
                        informationBean.f_infoId,
                        ((InformationBean) informationItem.getBean()).mAuthorId,
                        informationBean.f_commentNum,
                        informationBean.f_targetId,
                        informationBean.f_title, 1);
            }

            @Override
            public RecyclerView.OnScrollListener getScrollListener() {
                return new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        // The first fully visible item is the current page; while a swipe leaves
                        // no item fully visible, the position is -1, the view is null and no load
                        // is checked.
                        View lastChild = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
                        if (null != lastChild) {
                            // Loads the next page once scrolling stops within four items of the
                            // end. For example, with 10 items, resting on index 6 gives 6 + 4 >=
                            // 10 and calls requestFeed(false).
                            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                                    layoutManager.findFirstCompletelyVisibleItemPosition() + 4 >= adapter.getItemCount() &&
                                    !isLoading && !isLastPage) {
                                requestFeed(false);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                };
            }
        });

        viewPager.setAdapter(adapter);

        // The page-change callback comes from the adapter, so page changes reach it directly.
        viewPager.registerOnPageChangeCallback(adapter.wrapPageChangeCallback(null));

        // Without a channel there is nothing to request, so the pager stays empty.
        if (channel == null) {
            return;
        }
        // 加载列表
        requestFeed(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            // Releases the current video through the adapter; the share dialog is closed as well
            // if one exists.
            adapter.onDestroyCurrent();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the current video follows the activity's visibility.
        if (adapter != null) {
            adapter.markCurrentPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.markCurrentResumed();
        }
    }

    /**
     * Only the "bigVideo" and "video" channel types count; a null channel is never a video
     * channel.
     */
    private boolean isVideoChannel() {
        if (channel == null) {
            return false;
        }
        if ("bigVideo".equals(channel.type) || "video".equals(channel.type)) {
            return true;
        }
        return false;
    }

    private void requestFeed(boolean isRefresh) {
        // isLoading is set before sending and cleared in createFeedCallback on the main thread,
        // whatever the result.
        isLoading = true;
        if (isRefresh) {
            currentPage = 1;
        }

        long tempInfoId;
        // When the current game id is 1001, infoId is sent only with the refresh request and 0
        // with later pages; for other games every page carries it.
        if(GameRegistry.getCurrentGameId() == 1001) {
            tempInfoId = isRefresh ? infoId : 0L;
        } else {
            tempInfoId = infoId;
        }

        ListInfoV2Scene listInfoV2Scene = new ListInfoV2Scene(
                gameId,
                channel.channelId,
                currentPage,
                channelPos,
                subChannelPos,
                eventId,
                channel.parenChannelid,
                channel.type, channel.additionchan, 0, 1, docId, tempInfoId);
        listInfoV2Scene.setCallback(createFeedCallback());
        SceneCenter.getInstance().sendWithPriority(listInfoV2Scene);
    }


    private synchronized void handleFeedResponse(JSONObject data) {

        if (data == null) {
            return;
        }
        JSONObject dataJson = data.optJSONObject("data");
        JSONArray channelJson = dataJson.optJSONArray("list");

        // Read before this.currentPage is advanced: requestFeed set it to 1 for a refresh, so page
        // 1 means replace and any other value means append.
        final boolean isRefresh = (currentPage == 1);
        int totalPage = dataJson.optInt("totalPages",-1);
        // This local shadows the field, which is therefore written through this.
        int currentPage = dataJson.optInt("currPage", 0);

        // A missing totalPages reads as -1, so the response counts as the last page and paging
        // stops. For example, totalPages 5 with currPage 2 is not the last page, so the next
        // request asks for page 3.
        isLastPage = (currentPage >= totalPage);
        if (!isLastPage) {
            this.currentPage = currentPage + 1;
        }

        List<InformationItem> items = new ArrayList<>();
        if (channelJson != null && channelJson.length() > 0) {
            for (int i = 0, len = channelJson.length(); i < len; i++) {
                JSONObject jsonObject = channelJson.optJSONObject(i);
                InformationBean informationBean = new InformationBean(jsonObject);
                // f_type is derived from the channel type and the item's info type; the other
                // fields are stamped from this activity's state.
                informationBean.f_type = com.tencent.gamehelper.ui.information.InformationItem.getFType(channel.type, informationBean.f_infoType);
                informationBean.f_belongToColumnId = 0;
                informationBean.f_channelId = channel.channelId; // 用来标记是哪个频道
                informationBean.f_gameId = gameId;
                informationBean.f_channelType = channel.buttonType;
                informationBean.f_roleId = roleId;
                InformationBeanItem informationItem = new InformationBeanItem(informationBean);
                items.add(informationItem);
            }
        }

        // A refresh replaces the list, and a later page appends to it.
        if (isRefresh) {
            adapter.setItems(items);
            if (viewPager.getHandler() != null) {
                // Drops messages with what 0 that are still queued on the pager's handler before
                // the new first item is handled.
                viewPager.getHandler().removeMessages(0);
            }
            // Posted so it runs after the current message, once the new items are set; the first
            // item is reported as exposed, given position 1 and redrawn.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (!items.isEmpty() && items.get(0) != null) {
                        reportExposure(0);
                        items.get(0).setPosition(1);
                        adapter.notifyItemChanged(0);
                    }
                }
            });
        } else {
            adapter.appendItems(items);
        }

        // Both the success and failure paths end here, so the empty view shows whenever the
        // adapter holds no items.
        updateEmptyView();

    }

    private void onFeedResult(int errCode, int errSubcode, JSONObject data, String errMsg) {
        // Progress is hidden for every result.
        hideProgress();

        if (errCode == 0 && errSubcode == 0) {
            handleFeedResponse(data);
        } else {
            // On failure, the items already shown are kept and only the empty view is rechecked.
            updateEmptyView();
        }
    }

    private void updateEmptyView() {
        if (adapter == null || adapter.getItemCount() <= 0 ) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public SceneResultListener createFeedCallback() {
        return new SceneResultListener() {
            @Override
            public void onNetEnd(final int errCode, final int errSubcode, final String msg, final JSONObject data, Object extra) {
                // The scene result may arrive on another thread, so paging fields and views are
                // only touched on the main thread.
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        onFeedResult(errCode, errSubcode, data, msg);
                    }
                });
            }
        };
    }

    public void reportExposure(int position) {
        if ( adapter != null &&  adapter.items != null) {
            // Out-of-range positions and null items are ignored.
            if ( adapter.items.size() > position && adapter.items.get(position)!= null) {
                InformationBean informationBean = (InformationBean) ((InformationItem) adapter.items.get(position)).getBean();
                if (informationBean != null) {
                    // The isHasExposed flag on the bean makes each item report once, even if it is
                    // shown again.
                    if(informationBean.isHasExposed) {
                        Log.d("VIDEO_TEST", "has exposed return："+informationBean.f_infoId+" index："+ position);
                        return;
                    }
                    Properties p = new Properties();
                    p.put("infoId", informationBean.f_infoId);
                    p.put("docId",informationBean.f_docid==null?"":informationBean.f_docid);
                    p.put("title",informationBean.f_title==null?"" : informationBean.f_title);
                    // Reports infoId, docId and title, with null strings sent as empty strings.
                    GameStat.reportEventWithProperties("540", "70214", p);
                    Log.d("VIDEO_TEST", "------->>>>video expose："+informationBean.f_infoId+" index："+ position+" title："+informationBean.f_title);
                    informationBean.isHasExposed = true;
                }

            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Configuration changes are forwarded so the adapter can adjust the current video.
            adapter.onConfigChanged(newConfig);
        }
    }
}

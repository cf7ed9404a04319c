/*
 * Builds the bottom-sheet action menu for one feed item and carries out whichever action is
 * picked. showOperationMenu stores the item and anchor view in fields and works out ownership and
 * admin rights from the login account, FeedRightManager and the ContextWrapper. It then adds
 * labeled entries whose subtitle keys menuClickListener later switches on. Each action either
 * opens a confirm or input dialog or sends a network scene at once. Response callbacks update
 * flags on the shared FeedItem, often post ON_FEED_STATE_CHANGED with the feed id and the changed
 * field, and show a toast. Static helpers take every input as a parameter, and many actions read
 * the circle id from the first entry of the item's f_feedCleIds JSON array.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.Callback;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.dialog.OnItemClickListener;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightManager;
import com.tencent.gamehelper.moment.MomentProvider;
import com.tencent.gamehelper.netscene.RecommendInCircleScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.DeleteMomentScene;
import com.tencent.gamehelper.netscene.DeleteMomentScene2;
import com.tencent.gamehelper.netscene.DeleteMomentLabelsScene;
import com.tencent.gamehelper.netscene.FbUserAndUgcScene;
import com.tencent.gamehelper.netscene.SetEssenceScene;
import com.tencent.gamehelper.netscene.UnsetEssenceScene;
import com.tencent.gamehelper.netscene.RecommendMomentScene;
import com.tencent.gamehelper.netscene.AddHotScoreMomentScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.ui.game.TopOrCancelClubTopRequest;
import com.tencent.gamehelper.ui.moment.ClassifyDialogs;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity;
import com.tencent.gamehelper.ui.moment.common.util.MomentShareHelper;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;
import com.tencent.gamehelper.view.ChatPunishHelper;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态数据和列表之间的 "动作"
 */
public class FeedActionHelper {

    /**
     * Package-visible so TopConfirmCallback logs under the same tag.
     */
    static final String TAG = "f";

    /**
     * Recomputed on every showOperationMenu call, and read later by the "del" branch, so a delete
     * only works for a menu that was built for the current item.
     */
    private boolean hasAdminRight = false;
    /**
     * 上下文
     */
    protected Activity activity;
    protected ContextWrapper contextWrapper;
    /**
     * Null until showOperationMenu runs, so every menu action and the shared callbacks below
     * depend on that call coming first. The callbacks read this field when the response arrives,
     * not when the request was sent.
     */
    protected FeedItem feedItem;
    /**
     * The view the menu was opened from; the circle mute and kick dialogs are shown against it.
     */
    private View anchorView;

    /**
     * Dispatches on the subtitle key given to addLabeledItem, so each case label must match a key
     * used in showOperationMenu, addCircleOptions or addSortOption exactly. An unmatched key does
     * nothing.
     */
    private OnItemClickListener menuClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, MenuItem item) {
            switch (item.getSubtitle()) {
                case "edit":
                    SubmitMomentBaseActivity.startForwardFeed(activity, feedItem);
                    break;
                case "del":
                    // The author gets the delete path that also sends contextWrapper.userId. A
                    // non-author only gets the simpler admin delete if hasAdminRight was true when
                    // the menu was built, and otherwise nothing happens.
                    if (feedItem.f_userId == AccountManager.getUserIdAsLong()) {
                        showDeleteDialog(feedItem);
                    } else if (hasAdminRight) {
                        showSimpleDeleteDialog(feedItem);
                    }
                    break;
                case "down":
                    contextWrapper.adapterListener.onOpen(contextWrapper, feedItem);
                    break;
                case "refinement":
                    // The flag is inverted here: an item with f_refinement 1 sends the unset
                    // request, and any other value sends the set request.
                    setRefinement(feedItem.f_refinement != 1);
                    break;
                case "silent":
                    // The request is sent only from the confirm button; ban below uses the same
                    // scene but passes 1 instead of 2 as its fourth argument.
                    CustomDialogFragment.showConfirmDialogWithTag("确认进行禁言？", "moment_comment_silence", ((BaseActivity) activity).getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FbUserAndUgcScene scene = new FbUserAndUgcScene(contextWrapper.gameId, feedItem.f_userId, contextWrapper.userId, 2, 2);
                            SceneCenter.getInstance().sendWithPriority(scene);
                        }
                    });
                    break;
                case "ban":
                    CustomDialogFragment.showConfirmDialogWithTag("确认进行封号？", "moment_comment_ban", ((BaseActivity) activity).getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FbUserAndUgcScene scene = new FbUserAndUgcScene(contextWrapper.gameId, feedItem.f_userId, contextWrapper.userId, 1, 2);
                            SceneCenter.getInstance().sendWithPriority(scene);
                        }
                    });
                    break;
                case "up":
                    // Inside a circle, the list adapter's listener handles topping. Elsewhere a
                    // confirm dialog is shown with top = true unless the item is already at
                    // f_isTop 1.
                    if (contextWrapper.isInCircle) {
                        contextWrapper.adapterListener.onReport(feedItem);
                    } else {
                        showTopConfirmDialog(activity, feedItem, feedItem.f_isTop != 1, contextWrapper, null);
                    }
                    break;
                case "sort":
                    ClassifyDialogs.showClassifyDialog(activity, 1, feedItem.f_feedId, feedItem.parseLables());
                    break;
                case "recommand":
                    // The requested state is the opposite of the current f_recommand, but
                    // recommandCallback toggles the field rather than applying this value.
                    if (feedItem.f_recommand == 1) {
                        setRecommand(false);
                    } else {
                        setRecommand(true);
                    }
                    break;
                case "addfriend":
                    // The click is reported whether or not addFriend actually sends a request.
                    addFriend();
                    StatEventReporter.reportEvent23410();
                    break;
                case "circlerecommand":
                    setCircleRecommend(feedItem.f_circle_recom != 1);
                    break;
                case "circleforbid":
                    forbidInCircle(activity, feedItem.f_userId, anchorView, contextWrapper.gameId, feedItem);
                    break;
                case "circlekickout":
                    kickOutFromCircle(activity, feedItem.f_userId, anchorView, contextWrapper.gameId, feedItem);
                    break;
                case "clubtop":
                    setClubTop(true);
                    break;
                case "del_from_circle": {
                    // The wrapper's circle id wins when it is positive. Otherwise the first id in
                    // f_feedCleIds is used; for example "[42,7]" gives 42, and "[]" or unparseable
                    // text gives 0.
                    long circleId = contextWrapper.circleId;
                    if (circleId > 0) {
                        circleId = contextWrapper.circleId;
                    } else {
                        try {
                            JSONArray circles = new JSONArray(feedItem.f_feedCleIds);
                            if (circles.length() > 0) {
                                circleId = circles.optLong(0);
                            } else {
                                circleId = 0;
                            }
                        } catch (Exception e) {
                            circleId = 0;
                        }
                    }
                    // The wrapper's userId fills the circleCreatorId parameter of the static
                    // helper.
                    showDeleteFromCircleDialog(activity, feedItem, contextWrapper.userId, circleId);
                    break;
                }
                case "del_moment_labels":
                    showDeleteLabelsDialog(activity, feedItem);
                    break;
                case "report":
                    // The author id and the feed id are both passed as strings along with the
                    // fixed value 6.
                    ReportRouter.openReport(activity, String.valueOf(feedItem.f_userId), 6, String.valueOf(feedItem.f_feedId));
                    StatEventReporter.reportEvent23409();
                    break;
                case "momentToInfo":
                    toggleMomentToInfo();
                    break;
                case "addHeat":
                    showAddHeatDialog(feedItem);
                    break;
            }
        }
    };

    /**
     * Only stores the two references; the target item and anchor view are filled in later by
     * showOperationMenu.
     */
    public FeedActionHelper(Activity activity, ContextWrapper wrapper) {
        this.activity = activity;
        this.contextWrapper = wrapper;
    }

    /**
     * fetchMomentByUser may return null, and then no request is sent and no toast appears. On
     * success addFriendCallback clears f_canAdd on the item.
     */
    private void addFriend() {
        BaseNetScene scene = MomentProvider.fetchMomentByUser(String.valueOf(this.feedItem.f_userId), -1);
        if (scene != null) {
            scene.setCallback(addFriendCallback);
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * The check guards against a destroyed host activity and a null item before any dialog is
     * built.
     */
    private void showAddHeatDialog(FeedItem item) {
        if (activity == null || activity.isDestroyed() || item == null) {
            return;
        }
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        EditText input = (EditText) LayoutInflater.from(activity).inflate(MomentIdRes.addHeatInput, null);
        // The signed flag lets negative values be typed, so heat can be lowered as well as raised.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        dialog.setExtraView(input);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input.getText().toString();
                // Non-integer text keeps the dialog open and shows a toast.
                if (!StringUtil.isIntegerString(number)) {
                    TGTToast.showToast("请输入有效数字", 0);
                    return;
                }
                long score = StringUtil.parseLongSafe(number);
                // A zero change sends no request, yet it shows the same "updated" toast and closes
                // the dialog as a real update would.
                if (score == 0) {
                    TGTToast.showToast(activity.getResources().getString(MomentStringRes.heatUpdated));
                    dialog.dismiss();
                    return;
                }
                // The range is inclusive: -1000 and 1000 pass, while 1001 or -1500 keep the dialog
                // open with a hint. For example, "-250" passes every check and is sent as -250.
                if (score < -1000 || score > 1000) {
                    TGTToast.showToast("请输入热度值(-1000至1000)", 0);
                    return;
                }
                BaseNetScene scene = new AddHotScoreMomentScene(item.f_feedId, score);
                scene.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(final int errCode, final int subErrCode, final String errMsg, JSONObject responseJson, Object reqArgs) {
                        // The toast and list reload are moved onto the UI thread because this
                        // listener is not assumed to run there.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (errCode == 0) {
                                    // Only a FlatRecyclerView list is reloaded from its first page
                                    // so the new heat shows; any other list type is left as is.
                                    if (contextWrapper != null && contextWrapper.listViewListener != null && contextWrapper
                                            .listViewListener instanceof FlatRecyclerView) {
                                        ((FlatRecyclerView) contextWrapper.listViewListener).reloadFirstPage();
                                    }
                                    TGTToast.showToast(activity.getResources().getString(MomentStringRes.heatUpdated));
                                } else {
                                    TGTToast.showToast(errMsg);
                                }
                            }
                        });

                    }
                });
                SceneCenter.getInstance().sendWithPriority(scene);
                // The dialog closes right after sending, without waiting for the response; the
                // result only shows up as a toast.
                dialog.dismiss();
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_add_heat");
    }

    /**
     * The sort entry is added only when both GameManager.isNZIP() and isSpeedIP() are false.
     */
    private static void addSortOption(CommonBottomDialog dialog, OnItemClickListener listener) {
        boolean showSort = !GameManager.isNZIP() && !GameManager.isSpeedIP();
        if (showSort) {
            dialog.addLabeledItem("设置分类", "sort", listener);
        }
    }

    /**
     * The order matters: the author check comes first, then type and state checks can veto, and
     * only items that pass all of them fall through to the global edit right.
     */
    private boolean canEditFeed(FeedItem feedItem) {
        if (!AccountManager.isCurrentUin(feedItem.f_userId)) {
            return false;
        }
        // 以下类型的动态不显示编辑按钮
        if (feedItem.f_type == 7 || feedItem.f_type == 12 || feedItem.f_type == 13 || feedItem.f_type == 14) {
            return false;
        }
        // 隐藏 投票、投票结果 结束的动态编辑按钮
        if (feedItem.f_type == 10 || feedItem.f_type == 11) {
            // The ended vote check applies only to types 10 and 11, and only when voteInfo and its
            // first element are present; otherwise the item stays editable here.
            if (feedItem.voteInfo != null && feedItem.voteInfo.first != null) {
                if (feedItem.voteInfo.first.mIsEnd) {
                    return false;
                }
            }
        }
        // 隐藏 抽奖、抽奖开奖结果 已结束 的编辑按钮
        if (feedItem.isLottery()) {
            if (feedItem.isLotteryEnd()) {
                return false;
            }
        }
        // The global edit right is checked last, so an author without this right never gets the
        // edit entry.
        return FeedRightManager.hasMomentEditRight();
    }

    /**
     * Static, so other screens can call it. The target circle is always the item's first circle
     * id, and with no usable id (below 1) no mute dialog appears.
     */
    public static void forbidInCircle(Context context, long uid, View view, long gameId, FeedItem feedItem) {
        if (view == null || feedItem == null) {
            return;
        }
        long circleId = 0;
        try {
            JSONArray circles = new JSONArray(feedItem.f_feedCleIds);
            if (circles.length() > 0) {
                circleId = circles.optLong(0);
            } else {
                circleId = 0;
            }
        } catch (Exception e) {
            circleId = 0;
        }
        if (circleId >= 1) {
            ChatPunishHelper punishHelper = new ChatPunishHelper(context);
            punishHelper.showMuteDialog(view, gameId, circleId, uid, feedItem.f_feedId);
        }
    }

    /**
     * Mirrors forbidInCircle but opens the kick dialog; the same first-circle-id rule and below-1
     * cutoff apply.
     */
    public static void kickOutFromCircle(Context context, long uid, View view, long gameId, FeedItem feedItem) {
        if (view == null || feedItem == null) {
            return;
        }
        long circleId = 0;
        try {
            JSONArray circles = new JSONArray(feedItem.f_feedCleIds);
            if (circles.length() > 0) {
                circleId = circles.optLong(0);
            } else {
                circleId = 0;
            }
        } catch (Exception e) {
            circleId = 0;
        }
        if (circleId >= 1) {
            ChatPunishHelper punishHelper = new ChatPunishHelper(context);
            punishHelper.showKickDialog(view, gameId, circleId, uid, feedItem.f_feedId);
        }
    }

    /**
     * Shared callback for setRecommand. It toggles f_recommand on whatever item the helper holds
     * when the response arrives.
     */
    private SceneResultListener recommandCallback = new SceneResultListener() {

        @Override
        public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object reqArgs) {
            // The toast text is picked from the value before the toggle, so an item at 1 reports
            // the cancel message and ends at 0.
            if (errCode == 0 && subErrCode == 0) {
                if (feedItem != null) {
                    String toast = feedItem.f_recommand == 1 ? "已取消推荐" : "推荐成功";
                    feedItem.f_recommand = feedItem.f_recommand == 1 ? 0 : 1;
                    Map<String, Object> data = new HashMap<>();
                    data.put("feedId", feedItem.f_feedId);
                    data.put("recommand", feedItem.f_recommand);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                    TGTToast.showToast(toast);
                }
            } else if (errCode == 1 && subErrCode == 0) {

                if (feedItem != null) {
                    feedItem.f_recommand = feedItem.f_recommand == 1 ? 0 : 1;
                    Map<String, Object> data = new HashMap<>();
                    data.put("feedId", feedItem.f_feedId);
                    data.put("recommand", feedItem.f_recommand);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                }
                TGTToast.showToast(errMsg);
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * Clearing f_canAdd records on the item that the author is already a friend.
     */
    private SceneResultListener addFriendCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson, Object reqArgs) {
            if (errCode == 0 && errSubCode == 0) {
                if (feedItem != null) {
                    feedItem.f_canAdd = 0;
                }
                TGTToast.showToast("已添加为社区好友");
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * Circle entries are added only when contextWrapper.isJoint is true and the user counts as an
     * admin of the circle. The isOwner flag hides the mute and kick entries for the user's own
     * post.
     */
    private void addCircleOptions(CommonBottomDialog dialog, boolean isOwner) {
        if (feedItem == null || contextWrapper == null) {
            return;
        }
        if (!contextWrapper.isJoint) {
            return;
        }
        String circleRecommandText = feedItem.f_circle_recom == 1 ? "取消圈内推荐" : "圈内推荐";
        String circleTopText = feedItem.f_isTop == 1 ? "取消圈内置顶" : "圈内置顶";
        long circleId = 0;
        boolean isCircleAdmin = false;
        // The wrapper flag grants admin directly. Otherwise the first circle id is parsed and
        // looked up in CircleManager, and any adminLevel above 0 qualifies.
        if (contextWrapper.isCircleAdmin) {
            isCircleAdmin = true;
        } else {
            // Without circle ids there is nothing to check admin rights against, so no circle
            // entries are added.
            if (TextUtils.isEmpty(feedItem.f_feedCleIds)) {
                return;
            }
            try {
                JSONArray circles = new JSONArray(feedItem.f_feedCleIds);
                if (circles.length() > 0) {
                    circleId = circles.optLong(0);
                } else {
                    circleId = 0;
                }
            } catch (Exception e) {
                circleId = 0;
            }
            // Empty, unparseable or zero ids stop here before the circle lookup.
            if (circleId <= 0) {
                return;
            }
            Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
            if (circle != null && circle.f_adminLevel > 0) {
                isCircleAdmin = true;
            }
            if (!isCircleAdmin) {
                return;
            }
        }
        // The remove-label entry needs f_qaLabels to be non-null with length greater than 3.
        boolean hasLabel = feedItem.f_qaLabels != null && feedItem.f_qaLabels.length() > 3;
        // These keys match cases in menuClickListener; "up" reuses the general top case, which
        // tests contextWrapper.isInCircle.
        dialog.addLabeledItem(circleRecommandText, "circlerecommand", menuClickListener);
        dialog.addLabeledItem(circleTopText, "up", menuClickListener);
        if (!isOwner) {
            dialog.addLabeledItem("圈内禁言", "circleforbid", menuClickListener);
            dialog.addLabeledItem("圈内踢人", "circlekickout", menuClickListener);
        }
        if (hasLabel) {
            dialog.addLabeledItem("移除标签", "del_moment_labels", menuClickListener);
        }
        dialog.addLabeledItem("将该动态从圈内删除", "del_from_circle", menuClickListener);
    }

    /**
     * Static; the confirm button first closes the dialog and then sends the removal without a
     * callback, so the item and list are not updated here.
     */
    public static void showDeleteFromCircleDialog(final Activity activity, final FeedItem feedItem, final long circleCreatorId, final long circleId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteFromCircleConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new DeleteMomentScene2(feedItem.f_gameId, circleCreatorId, circleId, feedItem.f_feedId);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Same pattern as the circle delete: dismiss, then send DeleteMomentLabelsScene for the feed
     * id with no result handling.
     */
    public static void showDeleteLabelsDialog(final Activity activity, final FeedItem feedItem) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteLabelsConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new DeleteMomentLabelsScene(feedItem.f_feedId);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_labels_delete");
    }

    /**
     * Any missing reference ends the call silently. The prompt text, and later the request type,
     * both follow the current isMomentToInfo value.
     */
    private void toggleMomentToInfo() {
        if (activity == null || contextWrapper == null || feedItem == null) {
            return;
        }
        CustomDialogFragment.showConfirmDialogWithTag(feedItem.isMomentToInfo == 0 ? "是否确定将该动态转为资讯" : "是否取消将该动态转为资讯",
                "moment_to_info",
                ((BaseActivity) activity).getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is 1 when the item is not yet converted (isMomentToInfo 0) and
                        // 0 otherwise, so one menu entry both converts and reverts.
                        MapParamNetScene build = (MapParamNetScene) new MapParamNetScene.Builder()
                                .setCmd("/moment/moment2info")
                                .putParam("userId", contextWrapper.userId)
                                .putParam("momentId", feedItem.f_feedId)
                                .putParam("type", feedItem.isMomentToInfo == 0 ? 1 : 0)
                                .setProtocolRequestListener(new ProtocolRequestListener() {

                                    @Override
                                    public void onRequestFailed(String s, ProtocolRequest request, ProtocolResponse response) {
                                        // The server's result message is preferred; a null
                                        // response or empty message falls back to a generic
                                        // failure text.
                                        TGTToast.showToast(response != null && !TextUtils.isEmpty(response.getResultMsg()) ? response.getResultMsg() : "操作失败");
                                    }

                                    @Override
                                    public void onRequestSucessed(String s, ProtocolRequest request, ProtocolResponse response) {
                                        // A success inverts the local flag, but no
                                        // ON_FEED_STATE_CHANGED event is posted for it.
                                        feedItem.isMomentToInfo = feedItem.isMomentToInfo == 0 ? 1 : 0;
                                        TGTToast.showToast("操作成功");
                                    }
                                }).build();
                        SceneCenter.getInstance().sendWithPriority(build);
                    }
                });
    }

    /**
     * The request uses the logged-in user id, not contextWrapper.userId, and the result goes
     * through the shared recommandCallback.
     */
    private void setRecommand(boolean recomand) {
        int gameid = contextWrapper.gameId;
        long userId = AccountManager.getUserIdAsLong();
        BaseNetScene scene = new RecommendMomentScene(userId, gameid, feedItem.f_feedId, recomand);
        scene.setCallback(recommandCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * 显示置顶动态的提示框。
     */
    public static void showTopConfirmDialog(Activity activity, final FeedItem feedItem, final boolean top, final ContextWrapper wrapper,
                                            final Callback cb) {
        // The confirm button is a TopConfirmClickListener that carries the item, direction,
        // wrapper and optional cb through to the response; cb may be null.
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        dialog.setMessage(top ? "确认置顶该动态吗？" : "确认取消置顶该动态吗？");
        dialog.setConfirmClickListener(new TopConfirmClickListener(dialog, wrapper, feedItem, top, cb));
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_up");
    }

    /**
     * The call does nothing when f_feedCleIds is empty or gives no positive first circle id. The
     * request targets only that first circle.
     */
    public void setCircleRecommend(final boolean recommend) {
        if (!TextUtils.isEmpty(feedItem.f_feedCleIds)) {
            long circleId = 0;
            try {
                JSONArray circles = new JSONArray(feedItem.f_feedCleIds);
                if (circles.length() > 0) {
                    circleId = circles.optLong(0);
                } else {
                    circleId = 0;
                }
            } catch (Exception e) {
                circleId = 0;
            }
            if (circleId > 0) {
                RecommendInCircleScene scene = new RecommendInCircleScene(circleId, contextWrapper.gameId, feedItem.f_feedId, recommend);
                scene.setCallback(new BaseNetSceneCallback() {
                    @Override
                    protected void onResult(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object reqArgs) {
                        // errCode 1 with subErrCode 0 still sets the flag to the requested value
                        // but shows the server message; in both success branches only the local
                        // field changes.
                        if (errCode == 1 && subErrCode == 0) {
                            feedItem.f_circle_recom = recommend ? 1 : 0;
                            TGTToast.showToast(errMsg);
                        } else if (errCode == 0 && subErrCode == 0) {
                            feedItem.f_circle_recom = recommend ? 1 : 0;
                            String msg = recommend? "圈内推荐成功" : "取消圈内推荐成功";
                            TLog.d(TAG, msg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                            TGTToast.showToast(msg);
                        } else {
                            String msg = recommend? "圈内推荐失败" : "取消圈内推荐失败";
                            TLog.d(TAG, msg + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                            TGTToast.showToast(errMsg);
                        }
                    }
                });
                scene.doScene();
            }
        }
    }

    /**
     * The menu only ever passes true. The request carries the logged-in user id, 1 or 0 for the
     * direction, a fixed 0, and the feed id.
     */
    public void setClubTop(final boolean top) {
        TopOrCancelClubTopRequest scene = new TopOrCancelClubTopRequest(AccountManager.getUserIdAsLong(), top?1:0, 0, feedItem.f_feedId);
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object reqArgs) {
                // As with refinement, errCode 1 with subErrCode 0 is handled as applied and posts
                // the isclubtop change, but shows the server message.
                if (errCode == 1 && subErrCode == 0) {
                    feedItem.f_isclubTop = top ? 1 : 0;
                    Map<String, Object> data = new HashMap<>();
                    data.put("isclubtop", feedItem.f_isclubTop);
                    data.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                    TGTToast.showToast(errMsg);
                } else if (errCode == 0 && subErrCode == 0) {
                    feedItem.f_isclubTop = top ? 1 : 0;
                    Map<String, Object> data = new HashMap<>();
                    data.put("isclubtop", feedItem.f_isclubTop);
                    data.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                    String msg = top? "置顶成功" : "取消置顶成功";
                    TLog.d(TAG, msg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                    TGTToast.showToast(msg);
                } else {
                    String msg = top? "置顶失败" : "取消置顶失败";
                    TLog.d(TAG, msg + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                    TGTToast.showToast(errMsg);
                }
            }
        });
        scene.doScene();
    }

    /**
     * Author delete: sends DeleteMomentScene2 with the item's game id, contextWrapper.userId and
     * the feed id after closing the dialog, with no result callback.
     */
    public void showDeleteDialog(final FeedItem feedItem) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteMomentConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new DeleteMomentScene2(feedItem.f_gameId, contextWrapper.userId, feedItem.f_feedId);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * Admin delete for other users' posts; it uses DeleteMomentScene with only the game id and
     * feed id.
     */
    public void showSimpleDeleteDialog(final FeedItem feedItem) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setHeaderVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorIds.dialogConfirm);
        dialog.setMessage(activity.getResources().getString(MomentStringRes.deleteMomentConfirm));
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BaseNetScene scene = new DeleteMomentScene(feedItem.f_gameId, feedItem.f_feedId);
                SceneCenter.getInstance().sendWithPriority(scene);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "feed_delete");
    }

    /**
     * The scene type is chosen by the requested state, and on success the flag is set to that
     * state rather than toggled.
     */
    public void setRefinement(final boolean refinement) {
        BaseNetScene scene;
        if (refinement) {
            scene = new SetEssenceScene(contextWrapper.gameId, feedItem.f_feedId);
        } else {
            scene = new UnsetEssenceScene(contextWrapper.gameId, feedItem.f_feedId);
        }
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object reqArgs) {
                // errCode 1 with subErrCode 0 is treated as applied too; the flag is set and the
                // event posted, but the server text is shown.
                if (errCode == 1 && subErrCode == 0) {
                    feedItem.f_refinement = refinement ? 1 : 0;
                    Map<String, Object> data = new HashMap<>();
                    data.put("refinement", feedItem.f_refinement);
                    data.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                    TGTToast.showToast(errMsg);
                } else if (errCode == 0 && subErrCode == 0) {
                    feedItem.f_refinement = refinement ? 1 : 0;
                    Map<String, Object> data = new HashMap<>();
                    data.put("refinement", feedItem.f_refinement);
                    data.put("feedId", feedItem.f_feedId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_FEED_STATE_CHANGED, data);
                    String msg = refinement ? "加精成功" : "取消加精成功";
                    TLog.d(TAG, msg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                    TGTToast.showToast(msg);
                } else {
                    String msg = refinement ? "加精失败" : "取消加精失败";
                    TLog.d(TAG, msg + " result=" + errMsg + " gameid=" + contextWrapper.gameId + " feedid=" + feedItem.f_feedId);
                    TGTToast.showToast(errMsg);
                }
            }
        });
        scene.doScene();
    }

    /**
     * Nothing is shown when the activity is null or its content view has no first child. The entry
     * order is fixed: sort and recommend, edit, bottom, admin actions, info conversion, circle
     * entries, delete, report, club top, then copy code.
     */
    public void showOperationMenu(FeedItem item, View view) {
        if (activity != null) {
            //查找根布局
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);

            if (rootView != null) {
                // These two fields are set only once the root view exists; every later menu action
                // reads them.
                this.feedItem = item;
                anchorView = view;
                final CommonBottomDialog dialog = new CommonBottomDialog(activity);
                boolean isOwner = false;
                // Reset so rights from a previous item never carry over when the account is
                // missing.
                hasAdminRight = false;
                Account account = AccountManager.getLoginAccount();
                if (account != null) {
                    long longUserId = StringUtil.parseLongSafe(account.getUserId());
                    isOwner = (item.f_userId == longUserId);
                    int canShowRecommand = 0;
                    // Only income types 1 and 8 get the sort entry; the recommend entry is limited
                    // to type 1 by the check below.
                    switch (contextWrapper.momentIncomeType) {
                        case 1:
                        case 8:
                            // 有实验室权限时显示分类
                            if (FeedRightManager.hasLabRight()) {
                                addSortOption(dialog, menuClickListener);
                            }
                            // 有推荐权限时添加推荐按钮
                            if (FeedRightManager.hasRecommendRight()) {
                                // canShowRecommand records that the entry was added, so the super
                                // admin branch does not add a second one. For example, type 1 with
                                // both rights gives a single recommend entry.
                                if (contextWrapper.momentIncomeType != 8) {
                                    canShowRecommand = 1;
                                    dialog.addLabeledItem(item.f_recommand == 1 ? "取消推荐" : "推荐", "recommand", menuClickListener);
                                }
                            }
                            break;
                    }
                    hasAdminRight = FeedRightManager.hasMomentSuperAdminRight();
                    // 超级管理员显示推荐按钮（尚未添加时）
                    if ((contextWrapper.sourceType == 6 && contextWrapper.isSupperAdmin) || hasAdminRight) {
                        if (canShowRecommand == 0) {
                            dialog.addLabeledItem(item.f_recommand == 1 ? "取消推荐" : "推荐", "recommand", menuClickListener);
                        }
                    }
                    if (canEditFeed(item)) {
                        dialog.addLabeledItem("编辑", "edit", menuClickListener);
                    }

                    if (FeedRightManager.hasSetBottomRight()) {
                        dialog.addLabeledItem(item.f_isBottom == 0 ? activity.getString(MomentStringRes.setBottom) : activity
                                .getString(MomentStringRes.cancelBottom), "down", menuClickListener);
                    }
                }
                // The wrapper's flag grants admin even without a login account, and the "del"
                // branch uses this merged value later.
                hasAdminRight = hasAdminRight || contextWrapper.isSupperAdmin;
                // 管理员操作：加精、封号、禁言、增加热度
                if (hasAdminRight) {
                    dialog.addLabeledItem(item.f_refinement == 1 ? "取消加精" : "加精", "refinement", menuClickListener);
                    dialog.addLabeledItem(activity.getString(MomentStringRes.ban), "ban", menuClickListener);
                    dialog.addLabeledItem(activity.getString(MomentStringRes.silence), "silent", menuClickListener);
                    dialog.addLabeledItem("增加热度", "addHeat", menuClickListener);
                }

                if (FeedRightManager.hasMomentToInfoRight()) {
                    dialog.addLabeledItem(item.isMomentToInfo == 0 ? "将该动态转为资讯" : "取消该动态为资讯", "momentToInfo", menuClickListener);
                }

                int canAdd = feedItem.f_canAdd;
                boolean isSelf = AccountManager.isCurrentUin(item.f_userId);
                // Circle admins, authors and admins are not offered the report entry.
                boolean alowCircleManage = contextWrapper.isCircleAdmin || isSelf || hasAdminRight;

                // isSelf comes from AccountManager.isCurrentUin, not the isOwner computed above,
                // so it also decides whether mute and kick appear.
                addCircleOptions(dialog, isSelf);

                // Delete is shown to admins and the author; the click handler then decides which
                // delete path runs.
                if (hasAdminRight || isSelf) {
                    dialog.addLabeledItem("删除", "del", menuClickListener);
                }
                //非管理和非博主，显示举报按钮
                if (!alowCircleManage) {
                    dialog.addLabeledItem("举报", "report", menuClickListener);
                }

                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                if (contact != null) {
                    // The club top entry depends only on the user's own contact having f_clubType
                    // 1, not on the feed item.
                    if (contact.f_clubType == 1) {
                        dialog.addLabeledItem("置顶到俱乐部", "clubtop", menuClickListener);
                    }
                }

                // MomentShareHelper may add its own entry to the same dialog based on the item's
                // text.
                MomentShareHelper.INSTANCE.copyGroupCode(activity, dialog, item.f_text);

                dialog.show();
            }
        }
    }
}

/*
 * Renders one recommended circle as a card in a feed row, with buttons to join the circle, open
 * it, or open its latest moment. The constructor inflates the binding and wires the click
 * listeners and an event subscription, then bindCircle fills the texts and sets how the join
 * button starts out from joinstatus. Joining goes through CircleMomentManager, whose callback
 * restyles the button directly. An ON_JOIN_CIRCLE_HAPPEN event for the same circle id is handed to
 * JoinStateUpdater on the UI thread, so the button also follows joins reported on the event bus.
 * The subscription is active only while the view is attached.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedItemRecommendCircleItemBinding;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Properties;

import kotlin.Unit;

import org.json.JSONObject;

public class FeedRecommendCircleItemView extends FrameLayout {
    private FeedItemRecommendCircleItemBinding binding;
    protected AsyncImageView icon;
    protected TextView nameText;
    protected TextView statsText;
    protected TextView joinButton;
    protected TextView latestTimeText;
    protected TextView latestContentText;
    protected View joinContainer;
    protected View circleArea;
    protected TextView infoNameText;
    private EventHandleHelper eventHelper;

    /**
     * ImageLoader shows DrawableIds.defaultCircleIcon for the icon in place of the remote image.
     */
    private ImageConfig imageOptions = new ImageConfig().defaultImage(DrawableIds.defaultCircleIcon);

    /**
     * Package-private so JoinStateUpdater can write isIn and joinstatus back into it. While it is
     * null, every click handler in this class returns early.
     */
    RecommentCircle circle;

    public FeedRecommendCircleItemView(@NonNull Context context, RecommentCircle circle) {
        super(context);
        this.circle = circle;
        initViews();
        bindCircle(circle);
    }

    private void initViews() {
        // Attaches the inflated layout as this FrameLayout's child. The binding field names do not
        // match what the views show, and the rest of the class relies on the mapping below, not on
        // the binding names.
        binding = FeedItemRecommendCircleItemBinding.inflate(LayoutInflater.from(getContext()), this, true);
        icon = binding.avatarView;
        nameText = binding.tagView;
        statsText = binding.infoView;
        joinButton = binding.nameView;
        latestTimeText = binding.bottomTitleView;
        latestContentText = binding.leftTitleView;
        joinContainer = binding.rightLayout;
        circleArea = binding.leftLayout;
        infoNameText = binding.rightTitleView;

        joinButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                joinCircle2();
            }
        });

        // In CFIP mode the button colour is replaced and the join container gets 4dp of extra
        // padding on the left and on the right. Because this runs once at construction, bindCircle
        // does not add the padding again.
        if (GameManager.isCFIP()) {
            joinButton.setTextColor(getResources().getColor(ColorIds.colorIdUpperN));
            joinContainer.setPadding(joinContainer.getPaddingLeft() + DensityUtils.dipToPx(getContext(), 4.0F), joinContainer.getPaddingTop(), joinContainer.getPaddingRight() + DensityUtils.dipToPx(getContext(), 4.0F), joinContainer.getPaddingBottom());
        }
        binding.contentLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (circle == null) {
                    return;
                }
                // The detail screen receives a FeedItem that carries only the game id and the
                // momentid, used as the feed id.
                FeedItem feedItem = new FeedItem();
                feedItem.f_gameId = circle.gameid;
                feedItem.f_feedId = circle.momentid;
                SingleMomentActivity.startDetailSimple(v.getContext(), 0, feedItem);

                // clickType 2 marks a tap on the latest-moment content. clickType 1, below, marks
                // a tap on the circle area.
                reportClick(2);
            }
        });
        circleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circle == null) {
                    return;
                }
                // Opens the circle page for this circle's id and game id, passing 0L as the third
                // argument.
                CircleRouter.openCircleWithGame(v.getContext(), circle.cirId, 0L, circle.gameid);
                reportClick(1);
            }
        });
        // The handler is registered here, but events are only delivered after onAttachedToWindow
        // re-registers it.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_JOIN_CIRCLE_HAPPEN)
                .addEventIdHandler(this::handleEvent);
    }

    /**
     * Sends the join request for the current circle and reacts through the anonymous listener. On
     * failure it shows a toast with the configurable circle name (default "圈子") and the server
     * message. On success it disables the button and marks it selected.
     */
    private void joinCircle2() {
        if (circle == null) {
            return;
        }
        GameStat.reportEvent("600", "23485");
        // Each tap creates a new CircleMomentManager, and the request carries the signed-in user
        // id.
        new CircleMomentManager(getContext()).joinCircle(getContext(), circle.gameid, circle.cirId, AccountManager.getUserIdAsLong(), new CircleMomentManager.OnRequestJoinCircleListener() {
            @Override
            public void onFaialed(int errCode, String msg) {
                TGTToast.showToast("加入" + GameSettingCacheManager.getString("circle_name", "圈子") + "失败：" + msg);
            }

            @Override
            public void onSucess(RecommentCircle circle, String msg) {
                // This null check reads the view's own field. From here on, `circle` means the
                // callback argument, which shadows that field.
                if (FeedRecommendCircleItemView.this.circle == null) {
                    return;
                }
                joinButton.setTextColor(getResources().getColor(ColorIds.colorIdC));
                if (!GameManager.isCFIP()) {
                    joinButton.setBackgroundResource(DrawableIds.drawableIdE);
                }
                joinButton.setEnabled(false);
                joinButton.setSelected(true);
                // If the returned circle has isIn 1, the button reads "已加入" and a success toast is
                // shown. Any other value, for example 0, gives "审核中" and the server's message as
                // the toast.
                if (circle.isIn == 1) {
                    String circleShowName = GameSettingCacheManager.getString("circle_name", "圈子");
                    joinButton.setText("已加入");
                    TGTToast.showToast("已成功加入" + circleShowName);
                } else {
                    joinButton.setText("审核中");
                    TGTToast.showToast(msg);
                }
            }
        });
    }

    /**
     * Returns null to satisfy the Kotlin Unit handler type. Only events whose payload is a
     * RecommentCircle with the same cirId as this card pass. The update is posted with
     * ThreadPool.runOnUiThread, so the button is changed on the UI thread whichever thread
     * delivered the event.
     */
    private Unit handleEvent(EventId eventId, Object payload) {
        switch (eventId) {
            case ON_JOIN_CIRCLE_HAPPEN:
                if (payload instanceof RecommentCircle) {
                    RecommentCircle circleTmp = (RecommentCircle) payload;
                    if (circle != null && circle != null && circle.cirId == circleTmp.cirId && joinButton != null) {
                        ThreadPool.runOnUiThread(new JoinStateUpdater(this, circleTmp));
                    }
                }
                break;
        }
        return null;
    }

    private void reportClick(int type) {
        if (circle == null) {
            return;
        }
        Properties properties = new Properties();
        // The circle id is reported under the "clecleId" key together with the click type.
        properties.put("clecleId", circle.cirId);
        properties.put("clickType", type);
        GameStat.reportEventWithProperties("610", "23521", properties);
    }

    /**
     * Rebinding to null stores null and returns, so the views keep their previous contents while
     * all clicks are disabled. joinstatus 2 gives a disabled "审核中" button. Any other value gives
     * an enabled "加入" button, coloured according to CFIP mode.
     */
    public void bindCircle(RecommentCircle circle) {
        this.circle = circle;
        if (this.circle == null) {
            return;
        }
        ImageLoader.displayImage(circle.icon, icon, imageOptions);
        nameText.setText(circle.name);

        if (circle.joinstatus == 2) {
            joinButton.setText("审核中");
            joinButton.setTextColor(getResources().getColor(ColorIds.colorIdC));
            joinButton.setEnabled(false);
        } else {
            joinButton.setText("加入");
            if (GameManager.isCFIP()) {
                joinButton.setTextColor(getResources().getColor(ColorIds.colorIdUpperN));
            } else {
                joinButton.setTextColor(getResources().getColor(ColorIds.colorIdJ));
            }
            joinButton.setEnabled(true);
        }

        // Outside CFIP mode every bind resets the background to drawableIdD. This replaces the
        // drawableIdE background a successful join may have set earlier.
        if (!GameManager.isCFIP()) {
            joinButton.setBackgroundResource(DrawableIds.drawableIdD);
        }

        // Joins the two counts with two spaces, for example userNum "120" and momentNum "45" give
        // "120  45".
        String statsString = String.format("%s  %s", circle.userNum, circle.momentNum);
        statsText.setText(statsString);
        latestTimeText.setText(circle.latestMomentPublishTime);
        latestContentText.setText(circle.latestMomentContent);
        // momentInfo is read as a JSON object and only its "name" field is shown. optString gives
        // "" when the field is missing. Any exception while parsing clears the label instead of
        // leaving an older name.
        try {
            JSONObject jsonObject = new JSONObject(circle.momentInfo);
            String name = jsonObject.optString("name");
            infoNameText.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            infoNameText.setText("");
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the handler again on every attach, so a card that is detached and then
        // re-attached receives join events once more.
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach, so events do not reach cards that are off screen.
        eventHelper.unregisterEvents();
    }

}

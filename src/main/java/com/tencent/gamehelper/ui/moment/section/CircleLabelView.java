/*
 * Shows a feed item's circle badge: the circle's icon and name, a new-moment count, up to three
 * talent avatars and a join prompt, and opens that circle when tapped. bind picks labels from the
 * FeedItem, trying its circle data first and then its circle ids, and hides itself when neither
 * yields a label. bindLabels then reads the circle's cached RecommentCircle from
 * CircleMomentManager and fills the views. setup must run before bind so that contextWrapper and
 * activity are set. setAvatarGroup and setTitleView are optional hooks that adjustPadding resizes
 * when the label appears or disappears.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.utils.collections.IndexedList;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.CircleFamousItem;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.SingleMomentActivity2;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Properties;

public class CircleLabelView extends SectionView<FeedItem> implements View.OnClickListener {
    private View labelContainer;
    private ImageView iconView;
    private TextView nameView;
    private ImageView firstTalentView;
    private ImageView secondTalentView;
    private ImageView thirdTalentView;
    private TextView newMomentView;
    private ContextWrapper contextWrapper;
    private IndexedList photoList;
    private IndexedList talentList;
    private TextView joinTextView;
    private ComAvatarViewGroup avatarGroup;
    private TitleSimpleView titleView;
    private int paddingTopPx;
    private int avatarSmallPx;
    private int avatarLargePx;
    private int avatarLargeMarginPx;
    private int avatarSmallMarginPx;
    private FeedItem feedItem;

    /**
     * Reads the CircleLabel that bindLabels stored as the container's tag, so a tap before any
     * bind, or after a bind with a null first label, does nothing. It opens the circle. After 200
     * ms it zeroes the cached new-moment count and, on the main thread, hides the badge if the
     * view still shows that label. The click is reported whether
     * or not the circle is still cached.
     */
    private View.OnClickListener labelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Object tag = view.getTag();
            if (tag != null && (tag instanceof CircleLabel)) {
                CircleLabel item = (CircleLabel) tag;
                // gameid is narrowed to int for the router, and the second argument is always 0.
                CircleRouter.openCircleWithGame(getContext(), item.circleId, 0L, (int) item.gameid);
                final CircleLabel finalItem = item;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearNewMomentCount(view, finalItem);
                    }
                }, 200L);
                reportCircleClick(item.circleId, item.name);
            }
        }
    };

    public CircleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(MomentIdRes.circleLabelLayout, this, true);
        initViews(context);
    }

    private void initViews(Context context) {
        // Pixel sizes are computed once because adjustPadding switches between them on every bind.
        // The views looked up below must exist in circleLabelLayout, or the first setVisibility or
        // setText call on them throws.
        paddingTopPx = DisplayUtils.dpToPx(getContext(), 12.0F);
        avatarSmallPx = getResources().getDimensionPixelSize(ViewIds.viewIdUpperL);
        avatarLargePx = DisplayUtils.dpToPx(getContext(), 28.0F);
        avatarLargeMarginPx = DisplayUtils.dpToPx(getContext(), 12.0F);
        avatarSmallMarginPx = DisplayUtils.dpToPx(getContext(), 8.0F);
        labelContainer = findViewById(MomentResIds.resIdC2);
        labelContainer.setOnClickListener(labelClickListener);
        iconView = (ImageView) findViewById(MomentResIds.resIdA2);
        nameView = (TextView) findViewById(MomentResIds.resIdD2);
        firstTalentView = (ImageView) findViewById(MomentResIds.resIdLm0);
        secondTalentView = (ImageView) findViewById(MomentResIds.resIdLn0);
        thirdTalentView = (ImageView) findViewById(MomentResIds.resIdLo0);
        newMomentView = (TextView) findViewById(MomentResIds.resIdC0);
        photoList = new IndexedList(0);
        talentList = new IndexedList(0);
        joinTextView = (TextView) findViewById(MomentResIds.resIdLy2);
    }

    /**
     * Mutates the shared RecommentCircle held by CircleMomentManager, so later binds of the same
     * circle also see zero new moments. When the circle is no longer cached, the badge is left as
     * it is.
     */
    private void clearNewMomentCount(View view, CircleLabel item) {
        RecommentCircle rc = CircleMomentManager.getInstance(getContext()).getCircleByid(item.circleId);
        if (rc != null) {
            rc.newMomentNum = 0;
            if (view.getTag() == item) {
                newMomentView.setVisibility(View.GONE);
            }
        }
    }

    private void reportCircleClick(long cleId, String cleName) {
        // Properties is a Hashtable, so a null circle name would throw here before the
        // "610"/"23505" event is sent.
        Properties properties = new Properties();
        properties.put("cleid", cleId);
        properties.put("clename", cleName);
        GameStat.reportEventWithProperties("610", "23505", properties);
    }

    /**
     * noData is true when the label is hidden. Inside a circle nothing is adjusted. On the two
     * detail activities, the getPaddingTop checks keep repeated binds from calling setPadding
     * again, and setPadding also zeroes the parent's left, right and bottom padding.
     */
    private void adjustPadding(boolean noData) {
        if (contextWrapper != null && contextWrapper.isInCircle) {
            return;
        }
        // Detail pages pad the parent; elsewhere the avatar header and title are resized instead
        if ((activity instanceof SingleMomentActivity2) || (activity instanceof SingleMomentActivity)) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                if (noData) {
                    if (((View) parent).getPaddingTop() == 0) {
                        ((View) parent).setPadding(0, paddingTopPx, 0, 0);
                    }
                } else {
                    if (((View) parent).getPaddingTop() > 0) {
                        ((View) parent).setPadding(0, 0, 0, 0);
                    }
                }
            }
        } else {
            if (getParent() instanceof View) {
                // With no label, the avatar image uses the dimension avatarSmallPx with a 12 dp
                // badge. With a label, it uses 28 dp with an 8 dp badge and the title turns
                // compact.
                if (noData) {
                    if (avatarGroup != null) {
                        avatarGroup.setImageSize(avatarSmallPx, avatarSmallPx);
                        avatarGroup.setBadgeSize(avatarLargeMarginPx, avatarLargeMarginPx);
                    }
                } else {
                    if (avatarGroup != null) {
                        avatarGroup.setImageSize(avatarLargePx, avatarLargePx);
                        avatarGroup.setBadgeSize(avatarSmallMarginPx, avatarSmallMarginPx);
                    }
                }
                if (titleView != null) {
                    titleView.setCompact(!noData);
                }
            }
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;
    }

    public void setAvatarGroup(ComAvatarViewGroup avatarGroup) {
        this.avatarGroup = avatarGroup;
    }

    public void setTitleView(TitleSimpleView titleView) {
        this.titleView = titleView;
    }

    public void bindLabels(ArrayList labels) {
        // Only the first label is used, so the list must be non-empty, which bind guarantees. The
        // tag is set before the null check so that a null first label also clears the tag left by
        // a previous feed.
        CircleLabel item = (CircleLabel) labels.get(0);
        labelContainer.setTag(item);
        if (item == null) {
            return;
        }

        RecommentCircle rc = CircleMomentManager.getInstance(getContext()).getCircleByid(item.circleId);
        // A circle missing from the manager's cache hides the whole view rather than showing an
        // empty label.
        if (rc == null) {
            setVisibility(GONE);
            adjustPadding(true);
            return;
        }

        ImageLoader.displayImage(rc.icon, iconView);
        nameView.setText(rc.name);


        // The count only shows for members, meaning isIn or joinstatus equals 1. For example, 150
        // new moments prints "99+" and 7 prints "7", while 0 or a non-member hides the badge.
        if (rc.newMomentNum > 0 && (rc.isIn == 1 || rc.joinstatus == 1)) {

            newMomentView.setVisibility(View.VISIBLE);
            if (rc.newMomentNum > 99) {
                newMomentView.setText("99+");
            } else {
                newMomentView.setText("" + rc.newMomentNum);
            }
        } else {
            newMomentView.setVisibility(View.GONE);
        }


        // All three slots are hidden first because the view is reused across feeds. Only indexes 0
        // to 2 are filled, so a fourth talent is ignored and a null entry leaves its slot hidden.
        firstTalentView.setVisibility(View.GONE);
        secondTalentView.setVisibility(View.GONE);
        thirdTalentView.setVisibility(View.GONE);

        if (rc.talentlist != null && rc.talentlist.size() > 0) {

            for (int i = 0; i < rc.talentlist.size(); i++) {
                CircleFamousItem talent = rc.talentlist.get(i);
                if (talent != null) {
                    if (i == 0) {
                        firstTalentView.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(talent.userIcon, firstTalentView);
                    } else if (i == 1) {
                        secondTalentView.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(talent.userIcon, secondTalentView);
                    } else if (i == 2) {
                        thirdTalentView.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(talent.userIcon, thirdTalentView);
                    }
                }
            }
        }

        // The join prompt appears only when the circle has no talents and the badge condition
        // above is false. Its wording depends on GameManager.isDNFIP(), and the empty string in
        // the other case removes text left by a reused view.
        boolean showJoin = true;
        if (rc.talentlist != null && !rc.talentlist.isEmpty()) {
            showJoin = false;
        } else if (rc.newMomentNum >= 1 && (rc.isIn == 1 || rc.joinstatus == 1)) {
            showJoin = false;
        }

        if (showJoin) {
            if (GameManager.isDNFIP()) {
                joinTextView.setText("进入 ");
            } else {
                joinTextView.setText("进圈 ");
            }
        } else {
            joinTextView.setText("");
        }
        adjustPadding(false);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;
        // Hides without touching padding when the feed has no circle data and is either shown
        // inside a circle or has no circle ids. It also hides when momentIncomeType is 11. Because
        // && binds tighter than ||, a feed that has circle data but momentIncomeType 11 is still
        // hidden.
        if (TextUtils.isEmpty(feedItem.f_feedCircles)
                && ((contextWrapper != null && contextWrapper.isInCircle) || TextUtils.isEmpty(feedItem.f_feedCleIds))
                || (contextWrapper != null && contextWrapper.momentIncomeType == 11)) {
            setVisibility(GONE);
            return;
        }
        ArrayList<CircleLabel> labels = CircleLabel.getForm(feedItem);
        if (labels == null || labels.isEmpty()) {
            // Circle ids are the fallback only when the circle data yields no labels. If both are
            // empty, the view hides and runs adjustPadding(true), unlike the early return above.
            labels = CircleLabel.getFormCleids(feedItem);
            if (labels == null || labels.isEmpty()) {
                this.setVisibility(View.GONE);
                adjustPadding(true);
                return;
            }
        }
        this.setVisibility(View.VISIBLE);
        bindLabels(labels);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}

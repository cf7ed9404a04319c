/*
 * Shows gift chat messages one at a time as an animated banner that slides in from the left, then
 * counts up to the gift's quantity. enqueue filters messages and queues them, and the first queued
 * item starts a cycle on the main-thread handler. In that cycle, hideRunnable takes the next item,
 * binds it, times it and slides it in. The chained animator listeners and countTickRunnable then
 * step the count, and advanceCount posts hideRunnable again when the count is done. queue, busy,
 * currentGift and the three timing fields are shared by all these callbacks.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live Room Animation Gift View
 */
public class LiveRoomAnimationGiftView extends RelativeLayout {

    /**
     * Pending GiftItem objects, consumed from index 0; gifts from the user's own roles are
     * inserted at the front, so they are shown before gifts already waiting.
     */
    private List queue = new ArrayList();
    /**
     * True from the first enqueue until hideRunnable finds the queue empty; while true, enqueue
     * only adds to the queue and does not start a second cycle.
     */
    private boolean busy = false;

    /**
     * Bound to the main looper, so every posted runnable, and the view changes it makes, runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both stay 0 until the first global layout; they are the start offsets for the banner slide
     * and the gift-image slide.
     */
    private int containerWidth = 0;
    private int giftImageWidth = 0;
    /**
     * Pixel sizes read from dimension resources; the pulse animation multiplies them by its
     * current scale factor.
     */
    private float multiplierBaseSize;
    private float countBaseSize;

    private ImageView avatarView;
    private ImageView sexIcon;
    private TextView nameText;
    private TextView descText;
    private ImageView giftImage;
    private TextView countText;
    private TextView multiplierText;

    private GiftItem currentGift;

    /**
     * Defaults only; updateTiming overwrites all three for each gift before its count starts.
     */
    private int pulseDuration = 1000 / 50;
    private int holdDelay = 100;
    private int countStep = 1;

    public LiveRoomAnimationGiftView(Context context) {
        super(context);
        loadTextSizes();
    }

    public LiveRoomAnimationGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTextSizes();
    }

    public LiveRoomAnimationGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTextSizes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(ChatResourceIds.giftAvatar);
        sexIcon = (ImageView) findViewById(ChatResourceIds.giftSexIcon);
        nameText = (TextView) findViewById(ChatResourceIds.giftSenderName);
        multiplierText = (TextView) findViewById(ChatResourceIds.giftMultiplier);
        descText = (TextView) findViewById(ChatResourceIds.giftDesc);
        giftImage = (ImageView) findViewById(ChatResourceIds.giftImage);
        countText = (TextView) findViewById(ChatResourceIds.giftCount);
        // The listener removes itself, so the widths are read only once. It then hides the banner,
        // which stays hidden until hideRunnable shows a gift.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerWidth = getWidth();
                giftImageWidth = giftImage.getWidth();
                LiveRoomAnimationGiftView.this.setVisibility(View.GONE);
            }
        });
    }

    public void enqueue(MsgInfo item) {
        if (item == null) {
            return;
        }
        // Any other message type is ignored.
        if (item.f_type != 39)
            return;
        GiftItem giftItem;
        long fromRoleId = item.f_fromRoleId;
        // Own-role gifts are queued whether or not they carry emoji links, and they skip the noAni
        // check.
        if (RoleManager.getInstance().containsRole(fromRoleId)) {
            giftItem = new GiftItem(item);
            queue.add(0, giftItem);
            if (!busy) {
                busy = true;
                // A zero delay starts the display cycle on the next handler turn.
                scheduleHide(0);
            }
        } else if (!TextUtils.isEmpty(item.f_emojiLinks)) {
            // Reads the JSON object stored as the fourth string of the first inner array. If
            // parsing fails, noAni stays 0 and the gift is still queued; only a nonzero value
            // drops it.
            if (item.f_emojiLinks.contains("noAni")) {
                int noAni = 0;
                JSONArray arr;
                try {
                    arr = new JSONArray(item.f_emojiLinks);
                    JSONArray inner = arr.getJSONArray(0);
                    String extraJson = inner.getString(3);
                    JSONObject jo = new JSONObject(extraJson);
                    noAni = jo.optInt("noAni", 0);
                } catch (JSONException e) {}
                if (noAni == 0) {
                    queue.add(new GiftItem(item));
                    if (!busy) {
                        busy = true;
                        scheduleHide(0);
                    }
                }
            } else {
                queue.add(new GiftItem(item));
                if (!busy) {
                    busy = true;
                    scheduleHide(0);
                }
            }
        }
    }

    /**
     * Serves both as the step to the next gift and as the teardown once the queue is drained.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (queue.size() <= 0) {
                busy = false;
                LiveRoomAnimationGiftView.this.setVisibility(View.GONE);
                // Clearing both callbacks stops any tick still pending from the last gift. The
                // click listener is cleared so that a hidden banner holds no profile jump.
                handler.removeCallbacks(hideRunnable);
                handler.removeCallbacks(countTickRunnable);
                LiveRoomAnimationGiftView.this.setOnClickListener(null);
            } else {
                LiveRoomAnimationGiftView.this.setVisibility(View.VISIBLE);
                currentGift = (GiftItem) queue.remove(0);
                // bindGift must run first, because it sets currentGift.number, which updateTiming
                // divides by.
                bindGift();
                updateTiming();
                slideIn();
            }
        }
    };

    private Animator.AnimatorListener enterListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs when the banner's 100 ms slide ends: the gift image starts one image-width to
            // the left and slides to 0 over 200 ms.
            ViewHelper.setTranslationX(giftImage, -giftImageWidth);
            giftImage.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(giftImage,
                    PropertyValuesHolder.ofFloat("translationX", -giftImageWidth, 0))
                    .setDuration(200);
            animator.addListener(resetListener);
            animator.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private Animator.AnimatorListener resetListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            // The count restarts from 0, and a zero delay makes the first tick immediate.
            currentGift.shownCount = 0;
            advanceCount(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    };

    private Runnable countTickRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the count that advanceCount has already incremented and clamped.
            countText.setText("" + currentGift.shownCount);
            multiplierText.setText("x");
            // With a pulse, the next advance waits for pulseEndListener. AnimatorSet.setDuration
            // applies to each child, so one tick lasts two pulseDurations plus holdDelay.
            if (pulseDuration > 0) {
                ValueAnimator in = ValueAnimator.ofFloat(0.8f, 1.1f);
                in.addUpdateListener(pulseUpdateListener);
                ValueAnimator out = ValueAnimator.ofFloat(1.1f, 1.0f);
                out.addUpdateListener(pulseUpdateListener);
                AnimatorSet set = new AnimatorSet();
                set.playSequentially(in, out);
                set.addListener(pulseEndListener);
                set.setDuration(pulseDuration);
                set.start();
            }
            else {
                advanceCount(holdDelay);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener pulseUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator arg) {
            // The value runs 0.8 to 1.1, then 1.1 to 1.0, so both texts end at their base size.
            float p = (float) arg.getAnimatedValue();
            multiplierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, multiplierBaseSize * p);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countBaseSize * p);
        }
    };

    Animator.AnimatorListener pulseEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {}

        @Override
        public void onAnimationEnd(Animator animator) {
            advanceCount(holdDelay);
        }

        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}
    };

    /**
     * Spreads the whole display time over the count. If the per-item time is 300 ms, there is a 50
     * ms pulse and a 250 ms hold. If it is 60 ms, there is no pulse and a 60 ms hold. If it is 20
     * ms, countStep becomes (int)(41.67/20) = 2, so fewer but larger steps are shown.
     */
    private void updateTiming() {
        int number = currentGift.number;
        double duration = (double) calcDisplayDuration(number) / number;
        if (duration >= 120.0) {
            countStep = 1;
            pulseDuration = (int) (1.0 * duration / 6.0);
            holdDelay = (int) (duration * 5.0 / 6.0);
        } else if (duration >= 41.66666793823242 && duration < 120.0) {
            countStep = 1;
            pulseDuration = 0;
            holdDelay = (int) duration;
        } else {
            countStep = (int) (41.66666793823242 / duration);
            pulseDuration = 0;
            holdDelay = (int) duration;
        }
    }

    private void advanceCount(int delay) {
        // Dropping any pending tick keeps a single chain of counting callbacks alive.
        handler.removeCallbacks(countTickRunnable);
        if (currentGift.shownCount < currentGift.number) {
            currentGift.shownCount += countStep;
            // Clamps the last step; with number 10 and countStep 3, the display reads 3, 6, 9, 10.
            currentGift.shownCount = Math.min(currentGift.shownCount, currentGift.number);
            handler.postDelayed(countTickRunnable, delay);
        } else {
            // A finished gift stays visible for 5 s if nothing is waiting, or for 3 s before the
            // next one.
            int hideDelay = (queue.size() == 0) ? 5000 : 3000;
            scheduleHide(hideDelay);
        }
    }

    private void scheduleHide(int delay) {
        // Replacing the pending hide keeps at most one hideRunnable scheduled.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delay);
    }

    private void loadTextSizes() {
        multiplierBaseSize = getContext().getResources().getDimension(ChatIntegerIds.giftMultiplierTextSize);
        countBaseSize = getContext().getResources().getDimension(ChatIntegerIds.giftCountTextSize);
    }

    private void bindGift() {
        String fromRoleIcon;
        String fromRoleName;
        int number;
        String giftName;
        String giftUrl;
        int giftId;
        fromRoleIcon = currentGift.info.f_fromRoleIcon;
        fromRoleName = currentGift.info.f_fromRoleName;
        // These defaults are shown if the link JSON fails to parse; in that case
        // currentGift.number keeps its previous value.
        number = 1;
        giftUrl = "";
        giftName = "";
        giftId = 0;
        JSONArray arr;
        try {
            arr = new JSONArray(currentGift.info.f_emojiLinks);
            JSONArray inner = arr.getJSONArray(0);
            String extraJson = inner.getString(3);
            JSONObject jo = new JSONObject(extraJson);
            giftName = jo.optString("giftName");
            number = jo.optInt("number");
            currentGift.number = number;
            currentGift.fromRoleId = currentGift.info.f_fromRoleId;
            giftId = jo.optInt("giftId");
            giftUrl = "https://cdn.helper.qq.com/gift/" + giftId + ".png";
        } catch (JSONException e) {}
        ImageLoader.displayImage(fromRoleIcon, avatarView, VangoghConfigs.primaryConfig);
        sexIcon.setVisibility(View.VISIBLE);
        if (currentGift.info.f_sex == 1) {
            sexIcon.setImageResource(ResourceIdsPrimary.iconSexMale);
        } else if (currentGift.info.f_sex == 2) {
            sexIcon.setImageResource(ResourceIdsPrimary.iconSexFemale);
        } else {
            sexIcon.setVisibility(View.INVISIBLE);
        }
        nameText.setText(fromRoleName);
        // The description combines the parsed count and gift name. The gift image URL is built
        // from giftId alone.
        descText.setText("送了" + number + "个" + giftName);
        ImageLoader.displayImage(giftUrl, giftImage, VangoghConfigs.secondaryConfig);
        countText.setText("" + number);
        // Opens the sender's profile only when an Activity can be found for the view and a current
        // role is set.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity a = CommonUtils.getActivityFromView(v);
                if (a != null && AccountMgr.getInstance().getCurrentRole() != null)
                    com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup.jumpTo(a,
                            com.tencent.gamehelper.entity.ProfileConverter.createFromMsgInfo(currentGift.info));
            }
        });
    }

    private void slideIn() {
        giftImage.setVisibility(View.GONE);
        countText.setText("");
        multiplierText.setText("");
        // Places the banner one full width to the left, then animates it back to 0 over 100 ms.
        // Before the first layout, the offset is 0.
        ViewHelper.setTranslationX(this, -containerWidth);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("translationX", -containerWidth, 0)).setDuration(100);
        animator.addListener(enterListener);
        animator.start();
    }

    /**
     * Holds one queued message plus the parsed total (number) and the running displayed count
     * (shownCount).
     */
    private static class GiftItem {

        public GiftItem(MsgInfo info) {
            this.info = info;
        }

        MsgInfo info;
        long fromRoleId;
        int number;
        int shownCount;
    }

    /**
     * Returns the total display time in milliseconds for a gift of the given count; updateTiming
     * divides it by the count to get the time for each step.
     */
    public static double calcDisplayDuration(int count) {
        return (StringUtil.logBase(count * 0.01 + 0.06, 3.0) * 1.3 + 3.5) * 1000.0;
    }

    /**
     * Removes the pending hide and count callbacks.
     */
    public void cancelCallbacks() {
        // Stops the scheduled callbacks only; queue, busy and any running animators are left
        // unchanged.
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(countTickRunnable);
    }
}

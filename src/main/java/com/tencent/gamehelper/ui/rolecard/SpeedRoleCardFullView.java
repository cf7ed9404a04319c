/*
 * Renders a full-screen racing role card from the JSON in cardData. bindData looks up and blanks
 * the views. renderCard then fills in the level, server name, avatar, six privilege icons, the
 * team and couple tags and an equipment carousel, and attaches click handlers whose behaviour
 * depends on isSelfCard. Exploits, bag and avatar clicks all go through openWebPage, which wraps
 * cardData and hands it to RoleJumpUtils with a target page. The carousel is a CarouselView
 * rebuilt on every render, paired with a CarouselTouchHandler that turns scroll and fling gestures
 * into rotations; onTouch feeds that handler only when a press lands on the equipment container.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener2;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.NumberUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.gamehelper.games.GameSkinIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.utils.RoleJumpUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 飞车名片-全屏大图
 */
public class SpeedRoleCardFullView extends BaseRoleCardView implements View.OnTouchListener {

    /**
     * Icons for a privilege whose level is 0 or missing. Entry i belongs to privilege i, so this
     * array, activePrivilegeIcons, privilegeRowIds and privilegeIconIds must keep the same order
     * and the same length of six.
     */
    private static final int[] normalPrivilegeIcons = {
            GameResIds.gameIcon11,
            GameResIds.gameIcon12,
            GameResIds.gameIcon13,
            GameResIds.gameIcon14,
            GameResIds.gameIcon15,
            GameResIds.gameIcon16
    };

    /**
     * Icons used instead when the privilege's level is above 0, indexed the same way as
     * normalPrivilegeIcons.
     */
    private static final int[] activePrivilegeIcons = {
            GameResIds.gameIcon17,
            GameResIds.gameIcon18,
            GameResIds.gameIcon19,
            GameResIds.gameIcon20,
            GameResIds.gameIcon21,
            GameResIds.gameIcon22
    };

    /**
     * Row containers made visible for each of the first six privileges; the loop in
     * bindPrivilegeIcons stops at the shorter of this array and privilegeIconIds.
     */
    private static final int[] privilegeRowIds = {
            GameViewIds.privilegeRow1,
            GameViewIds.privilegeRow2,
            GameViewIds.privilegeRow3,
            GameViewIds.privilegeRow4,
            GameViewIds.privilegeRow5,
            GameViewIds.privilegeRow6
    };

    /**
     * ImageViews that receive the icon chosen for privilege i.
     */
    private static final int[] privilegeIconIds = {
            GameViewIds.privilegeIcon1,
            GameViewIds.privilegeIcon2,
            GameViewIds.privilegeIcon3,
            GameViewIds.privilegeIcon4,
            GameViewIds.privilegeIcon5,
            GameViewIds.privilegeIcon6
    };

    private TextView teamScoreView;
    private TextView couplePointsView;
    private View coupleContainer;

    private TextView teamNameView;
    private TextView teamDutyView;
    private TextView coupleNameView;

    private ImageView teamIcon;
    private ImageView coupleIcon;
    private TextView levelView;

    private RelativeLayout contentLayout;
    private ImageView roleAvatar;
    private TextView areaNameView;
    private View bagButton;
    private View uploadPicButton;
    private View exploitsButton;
    private TextView avatarHintView;
    private ImageView arrowIcon;

    private LinearLayout equipContainer;
    private CarouselView equipCarousel;
    /**
     * Replaced on every bindEquipCarousel call and null until the first render; while it is null,
     * onTouch consumes events without acting on them.
     */
    private CarouselTouchHandler carouselGesture = null;

    private ViewGroup teamPanel;
    private ViewGroup couplePanel;

    /**
     * Both constructors pass the same fixed value as the base class's third argument.
     */
    public SpeedRoleCardFullView(Context context, int size) {
        super(context, size, 10013);
    }

    public SpeedRoleCardFullView(Context context, AttributeSet attrs) {
        super(context, attrs, 10013);
    }

    @Override
    protected int getLayoutId() {
        return GameLayoutIds.speedRoleCardFull;
    }

    /**
     * Looks up every view this card writes to, blanks their texts and hides both tag panels, so
     * nothing shows until renderCard fills them. Only the team panel gets a click handler here,
     * and it forwards to panelClickListener.
     */
    @Override
    protected void bindData() {
        teamScoreView = findViewById(GameViewIds.teamScore);
        couplePointsView = findViewById(GameViewIds.couplePoints);
        coupleContainer = findViewById(GameViewIds.coupleContainer);

        teamNameView = findViewById(GameViewIds.teamName);
        teamDutyView = findViewById(GameViewIds.teamDuty);
        coupleNameView = findViewById(GameViewIds.coupleName);

        teamIcon = findViewById(GameViewIds.teamIcon);
        coupleIcon = findViewById(GameViewIds.coupleIcon);
        levelView = findViewById(GameViewIds.roleLevel);

        roleAvatar = findViewById(GameViewIds.roleAvatar);
        areaNameView = findViewById(GameViewIds.areaName);
        contentLayout = findViewById(GameViewIds.contentLayout);
        bagButton = findViewById(GameViewIds.bagButton);
        exploitsButton = findViewById(GameViewIds.exploitsButton);
        avatarHintView = findViewById(GameViewIds.avatarHint);
        arrowIcon = findViewById(GameViewIds.arrowIcon);
        uploadPicButton = findViewById(GameViewIds.uploadPicButton);

        equipContainer = findViewById(GameViewIds.equipContainer);

        teamPanel = findViewById(GameViewIds.teamPanel);
        couplePanel = findViewById(GameViewIds.couplePanel);

        teamScoreView.setText("");
        couplePointsView.setText("");
        teamNameView.setText("");
        teamDutyView.setText("");
        levelView.setText("");
        areaNameView.setText("");
        avatarHintView.setText("");
        coupleNameView.setText("");

        teamPanel.setVisibility(GONE);
        couplePanel.setVisibility(GONE);

        teamPanel.setOnClickListener(this::onPanelClick);

        // The base call comes after all lookups and resets, so the fields are already assigned
        // when it runs.
        super.bindData();
    }

    @Override
    protected void onDataBound() {
        if (cardView != null) {
            View gradientLayer = cardView.findViewById(GameViewIds.cardBackground);
            SkinThemeManager.getInstance().registerSkinView(
                    gradientLayer,
                    new int[]{GameSkinIds.roleCardBackground},
                    SkinSupportType.Background
            );
        }
    }

    @Override
    public void bindClickListener() {
    }

    @Override
    public void renderCard() {
        // The binder is created once and reused on later renders.
        if (cardRenderer == null) {
            cardRenderer = new RoleCardBinder(context, gameId);
        }

        teamPanel.setVisibility(VISIBLE);
        couplePanel.setVisibility(VISIBLE);

        cardRenderer.setOnlineIcons(GameResIds.gameIcon10, GameResIds.gameIcon09);
        cardRenderer.bindRoleInfo(cardView, cardData);

        // Other players' cards drop the content layout's top margin; a self card keeps the margin
        // from the layout.
        if (!isSelfCard) {
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (marginParams != null) {
                marginParams.topMargin = 0;
                contentLayout.setLayoutParams(marginParams);
            }
        }

        bindPrivilegeIcons();
        bindBottomTag();
        bindEquipCarousel();

        String avatarUrl = cardData.optString("rolePic", "");
        String levelText = cardData.optString("level", "");
        String serverName = cardData.optString("areaName", "");

        // Only a non-empty level gets the prefix, e.g. "35" becomes "Lv.35"; an empty level leaves
        // the view blank.
        if (!TextUtils.isEmpty(levelText)) {
            levelText = "Lv." + levelText;
        }
        levelView.setText(levelText);

        // The placeholder image and hint are shown first. The hint is hidden only when the loader
        // reports a loaded image, so a missing URL or a failed load leaves the hint visible.
        avatarHintView.setVisibility(VISIBLE);
        roleAvatar.setImageResource(GameResIds.gameIcon23);

        // The upload button and the hint wording depend on whether the card belongs to the current
        // user.
        if (isSelfCard) {
            uploadPicButton.setVisibility(VISIBLE);
            avatarHintView.setText("上传角色形象");
        } else {
            uploadPicButton.setVisibility(GONE);
            avatarHintView.setText("暂无形象");
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            Log.d("SpeedRoleCardFullView", "iconUrl:"+avatarUrl);
            ImageLoader.displayImage(avatarUrl, roleAvatar, imageOptions, new ImageLoadListener2() {
                @Override
                public void onImageLoaded(String url, Object obj) {

                    handleBitmap(url, (Bitmap) obj);
                }

                private void handleBitmap(String url, Bitmap bitmap) {
                    avatarHintView.setVisibility(GONE);
                }
            });
        }

        exploitsButton.setOnClickListener(this::onExploitsClick);

        if (isSelfCard) {
            bagButton.setOnClickListener(this::onBagClick);
        } else {
            // Other players' bags cannot be opened, so this click only shows a toast.
            bagButton.setOnClickListener(SpeedRoleCardFullView::onBagDisabledClick);
        }

        // Clicking the avatar opens the upload page on every card, self or not.
        roleAvatar.setOnClickListener(this::onUploadClick);

        areaNameView.setText(serverName);

        // The arrow is shown only on other players' cards.
        if (isSelfCard) {
            arrowIcon.setVisibility(GONE);
        } else {
            arrowIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * When a privilege array exists, all six rows are made visible even if the array is shorter,
     * and an index with no object keeps whatever icon the layout or the last render left. For
     * example, an entry with level 2 at index 0 gets activePrivilegeIcons[0], while level 0 or a
     * missing level gets normalPrivilegeIcons[0].
     */
    private void bindPrivilegeIcons() {
        if (cardData != null) {
            JSONArray privilegeArray = cardData.optJSONArray("privilege");
            TLog.d("SpeedRoleCardFullView", "itemList:"+ privilegeArray);
            if (privilegeArray != null) {
                // 目前只显示前6条权限
                int privilegeCount = privilegeIconIds.length;
                for (int i = 0; i < privilegeCount && i < privilegeRowIds.length; i++) {
                    findViewById(privilegeRowIds[i]).setVisibility(VISIBLE);
                    JSONObject privilegeItem = privilegeArray.optJSONObject(i);
                    if (privilegeItem != null) {
                        int level = privilegeItem.optInt("level", 0);
                        // 按等级设置图标
                        ImageView iconView = (ImageView) findViewById(privilegeIconIds[i]);
                        if (level > 0) {
                            iconView.setImageResource(activePrivilegeIcons[i]);
                        } else {
                            iconView.setImageResource(normalPrivilegeIcons[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the team and couple panels from cardData.bottomTag. A missing bottomTag or team object
     * leaves the texts that bindData blanked untouched.
     */
    private void bindBottomTag() {
        if (cardData != null) {
            JSONObject tagData = cardData.optJSONObject("bottomTag");
            if (tagData != null) {
                JSONObject teamData = tagData.optJSONObject("team");
                if (teamData != null) {
                    String teamName = teamData.optString("name", "");
                    String teamDuty = teamData.optString("duty", "");
                    String teamScore = teamData.optString("score", "");
                     // An empty score becomes the placeholder text, which the parse below maps to
                     // -1, so it is shown unchanged.
                     if (TextUtils.isEmpty(teamScore)) {
                         teamScore = "无";
                     }
                    try {
                        // Scores above 10000 are shown in units of ten thousand with one decimal,
                        // e.g. 25300 becomes "2.5W". Exactly 10000, or a value that cannot be
                        // parsed, keeps its original text.
                        double scoreValue = NumberUtil.parseDouble(teamScore, -1);
                        if (scoreValue > 10000) {
                            teamScore = String.format("%.1fW", scoreValue / 10000);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // A team without a name shows the placeholder name, duty, score and icon,
                    // ignoring any duty or score it carries.
                    if (TextUtils.isEmpty(teamName)) {
                        teamNameView.setText("暂无车队");
                        teamDutyView.setText("无");
                        teamScoreView.setText("无");
                        teamIcon.setImageResource(GameResIds.gameIcon14);
                    } else {
                        teamNameView.setText(teamName);
                        teamDutyView.setText(teamDuty);
                        teamScoreView.setText(teamScore);
                        teamIcon.setImageResource(GameResIds.gameIcon20);
                    }
                }

                JSONObject coupleData = tagData.optJSONObject("couple");
                // Cleared first so that a listener from an earlier render never outlives a couple
                // that is now missing or unnamed.
                coupleContainer.setOnClickListener(null);
                // Read before the null check, with -1 as the default. In the click handler a
                // positive id opens that user's home page, 0 shows a toast, and any negative id,
                // including the default, does nothing.
                final long coupleUserId = StringUtil.getJsonLongWithDefault(coupleData, "userId", -1);
                if (coupleData != null) {
                    String coupleName = coupleData.optString("name", "");
                    // Unlike the team score, an empty points value gets no placeholder text; the
                    // parse returns -1 for it, so it stays empty.
                    String couplePoints = coupleData.optString("points", "");
                    if (TextUtils.isEmpty(coupleName)) {
                        coupleNameView.setText("暂无情侣");
                        couplePointsView.setText("无");
                        coupleIcon.setImageResource(GameResIds.gameIcon12);
                    } else {
                        coupleNameView.setText(coupleName);
                        coupleIcon.setImageResource(GameResIds.gameIcon18);
                        double pointsValue = NumberUtil.parseDouble(couplePoints, -1);
                        if (pointsValue > 10000) {
                            couplePoints = String.format("%.1fW", pointsValue / 10000);
                        }
                        couplePointsView.setText(couplePoints);
                        coupleContainer.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (coupleUserId > 0) {
                                            HomePageActivity.startByUserId(context, coupleUserId);
                                        } else if (coupleUserId == 0) {
                                            // 游戏好基友未注册APP的情况，需要提示
                                            TGTToast.showToast("该用户未注册app");
                                        }
                                    }
                                }
                        );
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the equipment carousel from scratch. It empties the container and builds one image
     * address per equList entry as equUrl + id + ".png" (prefix "a/" and id "7" give "a/7.png"). A
     * new CarouselView then shows these images, paired with a new touch handler. An empty equUrl
     * yields no addresses, but a carousel is still created over the empty array.
     */
    private void bindEquipCarousel() {
        equipContainer.removeAllViews();
        equipCarousel = null;
        String urlPrefix = cardData.optString("equUrl");
        Vector<String> urlVector = new Vector<>();
        if (!TextUtils.isEmpty(urlPrefix)) {

            JSONArray array = cardData.optJSONArray("equList");
            if (array != null) {
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    String id = obj.optString("id");
                    urlVector.add(urlPrefix + id + ".png");
                }
            }
        }
        String[] urls = urlVector.toArray(new String[0]);
        equipCarousel = new CarouselView(equipContainer, context, urls, 3);
        carouselGesture = new CarouselTouchHandler(equipCarousel);
    }

    /**
     * Turns gestures into carousel rotations and ignores events until setTracking(true). A drag
     * must first pass startDragThreshold before stepping starts; after that, each stepDistance of
     * drag adds an extra step, and a release while stepping snaps to the nearest slot.
     */
    private static class CarouselTouchHandler implements GestureDetector.OnGestureListener {
        GestureDetector detector = new GestureDetector(this);
        private boolean tracking = false;
        boolean stepping = false;
        private float accumulated = 0;
        private CarouselView carousel;

        public CarouselTouchHandler(CarouselView carousel) {
            this.carousel = carousel;
        }

        /**
         * Every scroll rotates by the raw distance truncated to int, and extra rotation is added
         * each time the accumulated distance crosses the current threshold. For example, with a
         * threshold of 30 px, three scrolls of 12 px accumulate 36, so rotateBy(1.2) is called,
         * stepping turns on and the sum restarts at 0; later steps use stepDistance instead.
         */
        private void scrollCarousel(float distanceX) {
            carousel.rotateBy((int) distanceX);
            accumulated += distanceX;
            if (stepping) {
                if (Math.abs(accumulated) >= stepDistance) {
                    float value = accumulated / stepDistance;
                    carousel.rotateBy(value);
                    accumulated = 0;
                }
            } else {
                if (Math.abs(accumulated) >= startDragThreshold) {
                    float value = accumulated / startDragThreshold;
                    carousel.rotateBy(value);
                    stepping = true;
                    accumulated = 0;
                }

            }
        }

        /**
         * Returns false without touching the detector unless tracking is on, so a gesture that
         * began outside the container never rotates the carousel.
         */
        public boolean handleTouch(MotionEvent event) {
            if (!tracking) {
                return false;
            }
            // A new press clears stepping, so a plain tap with no scroll does not snap on release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                stepping = false;
            }
            boolean rv = detector.onTouchEvent(event);
            // Runs after the detector, so a fling recognised on this same up event has already
            // cleared stepping, and this snap does not compete with the fling animation.
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (stepping) {
                    carousel.snapToNearest();
                }
            }
            return rv;
        }

        public void setTracking(boolean tracking) {
            this.tracking = tracking;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollCarousel(distanceX);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            if (Math.abs(velocityX) > 800) {
                stepping = false;
                float delta = velocityX / 200;
                carousel.animateRotation(delta, new Runnable() {
                    @Override
                    public void run() {
                        carousel.snapToNearest();
                    }
                });
            }
            return false;
        }
    }

    /**
     * The placeholder is the same resource that renderCard sets on the avatar before loading.
     */
    ImageConfig imageOptions = new ImageConfig()
            .setPlaceholder(GameResIds.gameIcon23);

    private void onExploitsClick(View v) {
        openWebPage("https://cards.example/app/speed/military_exploits");
    }

    private void onUploadClick(View v) {
        openWebPage("https://cards.example/app/speed/military_exploits/uppic");
    }

    private void onBagClick(View v) {
        openWebPage("https://cards.example/app/speed/card/userbag");
    }

    /**
     * Static because it needs no instance state; it is attached only on other players' cards.
     */
    private static void onBagDisabledClick(View v) {
        TGTToast.showToast("不能查看Ta人背包");
    }

    /**
     * Forwards team panel clicks to the listener the host set, and does nothing when none is set.
     */
    private void onPanelClick(View v) {
        if (panelClickListener != null) {
            panelClickListener.onClick(v);
        }
    }

    /**
     * Wraps cardData as the data field of a new object and sends it, with the target page, through
     * the game-message path for the user's own card or the role-jump path otherwise. A JSON error
     * is only printed.
     */
    private void openWebPage(String targetUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", cardData);
            if (isSelfCard) {
                RoleJumpUtils.sendGameMessageFromData(gameId, jsonObject, targetUrl);
            } else {
                RoleJumpUtils.sendRoleJump(gameId, jsonObject, targetUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can be set directly or through setPanelClickListener; it is read at click time
     * and may be set after binding.
     */
    public View.OnClickListener panelClickListener;

    public void setPanelClickListener(View.OnClickListener l) {
        this.panelClickListener = l;
    }

    /**
     * Drag thresholds in pixels, converted from 3 dp and 10 dp once when the class loads, so
     * MainApplication must be available before this class is first used.
     */
    private static final int stepDistance;
    private static final int startDragThreshold;

    static {
        stepDistance = DensityUtils.dpToPx(MainApplication.getMainApplication().getApplication(), 3f);
        startDragThreshold = DensityUtils.dpToPx(MainApplication.getMainApplication().getApplication(), 10f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (carouselGesture == null || equipContainer == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            carouselGesture.setTracking(false);
            int[] loc = new int[2];
            equipContainer.getLocationOnScreen(loc);
            Rect r = new Rect(loc[0], loc[1], loc[0] + equipContainer.getWidth(),
                    loc[1] + equipContainer.getHeight());
            if (r.contains((int)event.getRawX(), (int)event.getRawY())) {
                carouselGesture.setTracking(true);
                carouselGesture.handleTouch(event);
            }
            return true;
        } else {
            carouselGesture.handleTouch(event);
        }
        return true;
    }
}

/*
 * A comment bar that combines a text input and send button, a like button with a fly-up animation,
 * a close button, a guideline link and a switch for a small auto-scrolling list of live comments.
 * All clicks go through one click listener and all edits through one text watcher, and both report
 * to a CommentListener that the host sets. The host can also pass a CommentTarget for permission
 * and style data and an InformationCommentController for list mode. Comments added through
 * appendComments feed a handler task that drops the oldest entry every 1500 ms. A global-layout
 * listener reads keyboard visibility from the window frame and swaps between input controls and
 * idle controls.
 */
package com.tencent.gamehelper.ui.comment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.databinding.CommentLayoutBinding;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.information.LiveCommentSwitch;
import com.tencent.gamehelper.ui.information.comment.InformationCommentController;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.SlideDisableListView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentView extends FrameLayout {

    public EditText inputEdit;
    public TextView countText;
    public ImageView commentIcon;
    /**
     * Returning true on ACTION_DOWN consumes the touch, so the input cannot take focus or open the
     * keyboard while TeamCodeUtil blocks input. Returning false leaves normal EditText handling in
     * place.
     */
    protected View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && TeamCodeUtil.shouldBlockInput(getContext())) {
                return true;
            } else {
                return false;
            }
        }
    };
    View emojiPanel;
    private LiveCommentSwitch stateManager;
    private CommentLayoutBinding binding;
    SlideDisableListView commentList;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private CommentListener listener;
    private LiveCommentAdapter adapter;
    /**
     * Holds the like state, despite its name: the like button and setLikeState flip it and choose
     * the selected or normal icon from it.
     */
    private boolean emojiOpen;
    /**
     * True while a scroll run is active. appendComments starts a new run only when this is false,
     * and clearComments and the scroll task's stop paths reset it.
     */
    private boolean scrolling;
    private boolean autoScrolling;
    /**
     * Gates appendComments from starting auto-scroll. setCommentData clears it in list mode, and
     * startAutoScroll sets it.
     */
    private boolean enabled;
    /**
     * Only ever set to true in the constructors, so the toggle is hidden only in list mode or
     * while the keyboard is shown.
     */
    private boolean showToggle;
    private Handler handler;
    public TextView titleText;
    TextView subtitleText;
    public Button sendButton;
    ImageButton toggleButton;
    LinearLayout bottomBar;
    View rootView;
    private Context context;
    ImageView likeIcon;
    InformationCommentController commentData;
    /**
     * Shared between the adapter and scrollTask. New items go on the tail and the scroll task
     * removes items from the head.
     */
    private List comments;
    private CommentTarget config;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == IdRes.likeLayout) {
                // A missing config allows the toggle. commentStyle 0 blocks it and shows the
                // config's extraInfo, or the default not-allowed string when extraInfo is empty.
                if (config == null || config.commentStyle != 0) {
                    emojiOpen = !emojiOpen;
                    if (listener != null) {
                        listener.onEmojiToggled(emojiOpen);
                    }
                    if (emojiOpen) {
                        likeIcon.setVisibility(View.VISIBLE);
                        SkinThemeManager.getInstance().registerSkinView(likeIcon, new int[]{ResourceIds.likeSelected},
                                SkinSupportType.Src);
                        playFlyAnimation();
                    } else {
                        // The icon is made visible in both branches. Only the skin resource
                        // differs.
                        likeIcon.setVisibility(View.VISIBLE);
                        SkinThemeManager.getInstance().registerSkinView(likeIcon, new int[]{ResourceIds.likeNormal},
                                SkinSupportType.Src);
                    }
                } else {
                    TGTToast.showToast(!TextUtils.isEmpty(config.extraInfo) ? config.extraInfo : context.getString(
                            ResourceIdsI.commentNotAllowed));
                }
            } else if (v.getId() == IdRes.closeButton) {
                if (listener != null) {
                    listener.onClose();
                }
            } else if (v.getId() == IdRes.sendButton) {
                if (listener != null) {
                    listener.onSend(inputEdit.getText().toString());
                }
            } else if (v.getId() == IdRes.guidelineLink) {
                // An empty default means a missing setting does nothing instead of opening a blank
                // page.
                String url = GameSettingCacheManager.getString("guidelineH5Url", "");
                if (TextUtils.isEmpty(url) || CommentView.this.getContext() == null) {
                    return;
                }
                PageRouter.openUrl(CommentView.this.getContext(), url);
            } else if (v.getId() == IdRes.commentToggle) {
                // The autoScrolling flag, not the switch, decides which way the toggle goes: on
                // turns it off and hides the list, off turns it on and shows the list.
                if (autoScrolling) {
                    autoScrolling = false;
                    SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{ResourceIds.commentToggleOff},
                            SkinSupportType.Background);
                    commentList.setVisibility(View.GONE);
                    CommentView.this.stateManager.closeComment();
                } else {
                    autoScrolling = true;
                    SkinThemeManager.getInstance().registerSkinView(toggleButton, new int[]{ResourceIds.commentToggleOn},
                            SkinSupportType.Background);
                    commentList.setVisibility(View.VISIBLE);
                    CommentView.this.stateManager.openComment();
                }
                if (autoScrolling) {
                    startAutoScroll();
                }
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        // Read once when the watcher is built, so a change in role limits is not seen until the
        // view is recreated.
        private boolean hasPermission;

        {
            this.hasPermission = RoleManager.getInstance().checkFunctionLimit(7);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The empty check comes first on purpose. setText("") in the later branches re-enters
            // this method, and the re-entry lands here and just disables send.
            if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                sendButton.setEnabled(false);
            } else if (config != null && config.commentEnabled == 0) {
                sendButton.setEnabled(false);
                inputEdit.setText("");
                TGTToast.showToast(!TextUtils.isEmpty(config.limitTips) ? config.limitTips :
                        context.getString(ResourceIdsI.commentNotAllowed));
            } else if (hasPermission) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
                inputEdit.setText("");
                TGTToast.showToast(getResources().getString(ResourceIdsI.commentNotAllowed), 0);
            }
        }
    };
    Runnable scrollTask = new Runnable() {
        // Counts idle ticks once three or fewer comments remain. It is reset only when the list is
        // hidden.
        int tickCount;

        public void run() {
            if (CommentView.this.comments.size() > 0) {
                // Example with 5 comments: the ticks shrink the list 5→4→3, calling onListChanged
                // each time because the size is at most 7. At 3, tickCount goes to 1, 2, 3 and
                // then 4, and on that fourth idle tick, about 6 s later, the list hides.
                if (CommentView.this.comments.size() > 3) {
                    CommentView.this.comments.remove(0);
                    CommentView.this.adapter.setItems(CommentView.this.comments);
                    if (CommentView.this.comments.size() <= 7 && CommentView.this.listener != null) {
                        CommentView.this.listener.onListChanged();
                    }
                    CommentView.this.handler.postDelayed(this, 1500);
                } else if (++tickCount > 3) {
                    tickCount = 0;
                    // Passing null removes every pending callback on this handler, so no tick
                    // survives the stop.
                    CommentView.this.handler.removeCallbacksAndMessages((Object) null);
                    CommentView.this.commentList.setVisibility(View.GONE);
                    CommentView.this.autoScrolling = false;
                    CommentView.this.scrolling = false;
                } else {
                    CommentView.this.handler.postDelayed(this, 1500);
                }
            } else if (CommentView.this.handler != null) {
                CommentView.this.handler.removeCallbacksAndMessages((Object) null);
                CommentView.this.commentList.setVisibility(View.GONE);
                CommentView.this.autoScrolling = false;
                CommentView.this.scrolling = false;
            }
        }
    };

    public CommentView(Context context) {
        super(context);
        this.comments = new ArrayList();
        this.enabled = true;
        this.showToggle = true;
        // context must be set before initViews, because inflation and the adapter both use this
        // field. The same order holds in every constructor.
        this.context = context;
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.comments = new ArrayList();
        this.enabled = true;
        this.showToggle = true;
        this.context = context;
        initViews();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.comments = new ArrayList();
        this.enabled = true;
        this.showToggle = true;
        this.context = context;
        initViews();
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.comments = new ArrayList();
        this.enabled = true;
        this.showToggle = true;
        this.context = context;
        initViews();
    }

    private void setTitleText(String text) {
        this.titleText.setText(text);
    }

    private void setLikeState(boolean like) {
        this.emojiOpen = like;
        this.likeIcon.setVisibility(View.VISIBLE);
        if (this.emojiOpen) {
            SkinThemeManager.getInstance().registerSkinView(this.likeIcon, new int[]{ResourceIds.likeSelected},
                    SkinSupportType.Src);
        } else {
            SkinThemeManager.getInstance().registerSkinView(this.likeIcon, new int[]{ResourceIds.likeNormal},
                    SkinSupportType.Src);
        }
    }

    private void setSubtitleText(String text) {
        this.subtitleText.setText(text);
    }

    private void adjustSendButton() {
        // Without the separate send area the send button moves into the bottom bar
        if (!ResourceAccess.getBoolean(AppContextHolder.getContext(), ResColors.sendInPanel)) {
            ViewGroup rightContainer = (ViewGroup) findViewById(IdRes.sendContainer);
            // The button is removed from its old parent first, because a view with a parent cannot
            // be added to another group.
            rightContainer.removeView(this.sendButton);
            rightContainer.setVisibility(GONE);
            this.bottomBar.addView(this.sendButton);
        }
    }

    private void playFlyAnimation() {
        SkinThemeManager.getInstance().registerSkinView(this.likeIcon, new int[]{ResourceIds.likeSelected},
                SkinSupportType.Src);
        Rect rootRect = new Rect();
        this.rootView.getGlobalVisibleRect(rootRect);
        Rect likeRect = new Rect();
        this.likeIcon.getGlobalVisibleRect(likeRect);
        // The start x is the icon's global left edge. The start y is made relative to the root by
        // subtracting the root's global top.
        final int fromX = likeRect.left;
        final int fromY = likeRect.top - rootRect.top;
        final View img = findViewById(IdRes.flyLikeImage);
        img.setVisibility(View.VISIBLE);
        // The cast needs the fly image's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) img.getLayoutParams();
        lps.leftMargin = fromX;
        lps.topMargin = fromY;
        img.setLayoutParams(lps);
        // Over 3000 ms the image moves 500 px up and 400 px right and turns 45 degrees. For
        // example, from (100, 800) it ends at (500, 300).
        ObjectAnimator outward = ObjectAnimator.ofFloat(img, "y", new float[]{(float) fromY, (float) (fromY - 500)});
        ObjectAnimator outward2 = ObjectAnimator.ofFloat(img, "x", new float[]{(float) fromX, (float) (fromX + 400)});
        ObjectAnimator outward3 = ObjectAnimator.ofFloat(img, "rotation", new float[]{0.0f, 45.0f});
        AnimatorSet set = new AnimatorSet();
        set.play(outward).with(outward2).with(outward3);
        set.setDuration(3000);
        set.start();
        // Adding the listener after start still works, since the end callback comes only after the
        // 3000 ms run. It hides the image so it can be reused.
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                img.setVisibility(GONE);
            }
        });
    }

    private void startAutoScroll() {
        this.scrolling = true;
        this.enabled = true;
        this.autoScrolling = true;
        this.commentList.setVisibility(View.VISIBLE);
        // The Handler is made on the first start, on the calling thread's looper, and any pending
        // tick is dropped. The first tick runs after 1500 ms.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        if (this.scrollTask != null) {
            this.handler.removeCallbacks(this.scrollTask);
            this.handler.postDelayed(this.scrollTask, 1500);
        }
    }

    private int measureBottomHeight() {
        // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the bar reports its natural
        // height whatever its parent's size.
        this.bottomBar.measure(0, 0);
        return this.bottomBar.getMeasuredHeight();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById below finds them.
        this.binding = CommentLayoutBinding.inflate(LayoutInflater.from(this.context), this, true);
        this.commentList = this.binding.commentList;
        this.inputEdit = this.binding.inputEdit;
        this.likeIcon = this.binding.likeIcon;
        this.emojiPanel = this.binding.emojiPanel;
        this.titleText = this.binding.titleText;
        this.subtitleText = this.binding.subtitleText;
        this.sendButton = this.binding.sendButton;
        this.countText = this.binding.countText;
        this.toggleButton = this.binding.toggleButton;
        this.bottomBar = this.binding.bottomBar;
        this.rootView = this.binding.commentRoot;
        this.commentIcon = this.binding.commentIcon;
        this.inputEdit.setOnClickListener(this.clickListener);
        this.inputEdit.addTextChangedListener(this.textWatcher);
        this.inputEdit.setOnTouchListener(touchListener);
        this.layoutListener = new LayoutListener(this);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.adapter = new LiveCommentAdapter(this.context);
        this.commentList.setAdapter(this.adapter);
        findViewById(IdRes.likeLayout).setOnClickListener(this.clickListener);
        findViewById(IdRes.commentToggle).setOnClickListener(this.clickListener);
        findViewById(IdRes.closeButton).setOnClickListener(this.clickListener);
        findViewById(IdRes.sendButton).setOnClickListener(this.clickListener);
        findViewById(IdRes.guidelineLink).setOnClickListener(this.clickListener);
        // These run after binding because adjustSendButton moves sendButton and initSkinState
        // creates stateManager. The toggle click needs stateManager.
        adjustSendButton();
        initSkinState();
    }

    private void initSkinState() {
        this.enabled = false;
        this.stateManager = new LiveCommentSwitch();
        // enabled follows the switch's open state, and the toggle's skin is chosen
        // from that value.
        this.enabled = this.stateManager.isCommentOpen();
        if (!this.enabled) {
            SkinThemeManager.getInstance().registerSkinView(this.toggleButton, new int[]{ResourceIds.commentToggleOff},
                    SkinSupportType.Background);
        } else {
            SkinThemeManager.getInstance().registerSkinView(this.toggleButton, new int[]{ResourceIds.commentToggleOn},
                    SkinSupportType.Background);
        }
    }

    private boolean isKeyboardShown(View view) {
        if (view == null) {
            return false;
        }
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        float density = dm.density;
        // The keyboard counts as shown when the visible frame ends more than 100 dp above the
        // screen bottom. At density 3 with heightPixels 2340, a frame bottom of 1400 gives 940 >
        // 300, so it is shown; a frame bottom of 2340 gives 0, so it is not.
        return ((float) dm.heightPixels) - ((float) r.bottom) > 100.0f * density;
    }

    /**
     * Only views with MarginLayoutParams are changed, and others are left alone. The margin
     * reserves the bottom bar's height while this view is visible and is 0 otherwise, so the call
     * belongs after any visibility change.
     */
    public void applyBottomMargin(View contentView) {
        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            if (layoutParams != null && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (getVisibility() == View.VISIBLE) {
                    mLayoutParams.bottomMargin = measureBottomHeight();
                } else {
                    mLayoutParams.bottomMargin = 0;
                }
                contentView.setLayoutParams(mLayoutParams);
            }
        }
    }

    public void setListener(CommentListener commentListener) {
        this.listener = commentListener;
    }

    /**
     * The controller must be non-null, since isListMode is called on it. List mode hides the list
     * and toggle and clears enabled, so appendComments never starts scrolling in that mode.
     */
    public void setCommentData(InformationCommentController controller) {
        this.commentData = controller;
        if (controller.isListMode()) {
            this.enabled = false;
            this.commentList.setVisibility(View.GONE);
            this.toggleButton.setVisibility(View.GONE);
            return;
        }
        this.enabled = true;
        this.toggleButton.setVisibility(this.showToggle ? VISIBLE : GONE);
    }

    public void setConfig(CommentTarget target) {
        this.config = target;
    }

    /**
     * A null style is ignored. The title shows commentCount and the subtitle shows likeCount.
     */
    public void bindStyle(CommentTarget style) {
        if (style != null) {
            setLikeState(style.liked);
            setTitleText(style.commentCount);
            setSubtitleText(style.likeCount);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise the items are appended and the adapter rebinds,
     * and a run starts only if none is active and enabled is set.
     */
    public void appendComments(List data) {
        if (data != null && data.size() > 0) {
            this.comments.addAll(data);
            if (this.adapter != null) {
                this.adapter.setItems(this.comments);
            }
            if (this.comments.size() > 0 && !this.scrolling && this.enabled) {
                startAutoScroll();
            }
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Pending ticks are not cancelled here. The next tick sees the empty list, stops the handler
     * and hides the list, and because scrolling is now false the next appendComments starts a new
     * run.
     */
    public void clearComments() {
        this.scrolling = false;
        this.comments.clear();
        if (this.adapter != null) {
            this.adapter.setItems(this.comments);
        }
    }

    /**
     * The listener stays registered on the root's observer until this is called. Any exception
     * from the observer is printed and swallowed.
     */
    public void removeLayoutListener() {
        if (this.layoutListener != null && this.rootView != null) {
            try {
                this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearInput() {
        // Clearing the text fires the watcher, which disables the send button.
        this.inputEdit.setText("");
        SoftKeyboardUtils.hideSoftKeyboard(this.inputEdit);
    }

    /**
     * Callbacks to the host: the close button, the like toggle with its new state, a list shrink
     * to 7 or fewer items during auto-scroll, and the send button with the current input text.
     */
    public interface CommentListener {
        void onClose();

        void onEmojiToggled(boolean open);

        void onListChanged();

        void onSend(String text);
    }

    /**
     * Holds the view weakly, so the observer registration does not keep a detached CommentView
     * alive. Callbacks after collection do nothing.
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference viewRef;

        public LayoutListener(CommentView view) {
            this.viewRef = new WeakReference(view);
        }

        public void onGlobalLayout() {
            if (this.viewRef != null) {
                CommentView view = (CommentView) this.viewRef.get();
                if (view != null) {
                    // While the keyboard is up, the emoji panel, send button and counter show and
                    // the idle controls hide. When it goes down, the reverse happens, with the
                    // toggle following showToggle.
                    if (view.isKeyboardShown(view.rootView)) {
                        view.emojiPanel.setVisibility(View.VISIBLE);
                        view.sendButton.setVisibility(View.VISIBLE);
                        view.countText.setVisibility(View.VISIBLE);
                        view.toggleButton.setVisibility(View.GONE);
                        view.findViewById(IdRes.closeButton).setVisibility(View.GONE);
                        view.findViewById(IdRes.bottomActions).setVisibility(View.GONE);
                    } else {
                        view.emojiPanel.setVisibility(View.GONE);
                        view.sendButton.setVisibility(View.GONE);
                        view.countText.setVisibility(View.GONE);
                        view.toggleButton.setVisibility(view.showToggle ? VISIBLE : GONE);
                        view.findViewById(IdRes.closeButton).setVisibility(View.VISIBLE);
                        view.findViewById(IdRes.bottomActions).setVisibility(View.VISIBLE);
                    }
                    // List mode wins over both branches above: the controller is told of the
                    // layout change and the toggle is hidden whatever the keyboard state.
                    if (view.commentData != null && view.commentData.isListMode()) {
                        view.commentData.onKeyboardChanged(view.rootView);
                        view.toggleButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}

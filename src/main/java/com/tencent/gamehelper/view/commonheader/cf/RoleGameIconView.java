/*
 * Renders a user's role header row: an optional privilege icon, a name label that can become a
 * medal tag, and a sub-title label, all driven by a UserProfile passed to setGameInfo. setGameInfo
 * first hides every child. bindIcon then chooses between the medal tag and the privilege icon, and
 * bindTag styles a label by RankTitle type: 1 is a link with an arrow, 2 is a medal tag with a
 * gradient, and any other value is plain text. bindTag also attaches the matching click listener.
 * While attached and showing the logged-in user's own profile, the view listens for new-user-info
 * events and rebinds the stored profile.
 */
package com.tencent.gamehelper.view.commonheader.cf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.bible.utils.NumberUtils;
import com.tencent.common.util.CollectionUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.view.commonheader.PrivilegeTitleHelper;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import kotlin.Unit;

public class RoleGameIconView extends LinearLayout {
    private TextView nameView;
    private TextView subView;

    // 特权图标
    private ImageView iconView;

    // 勋章标签
    private FrameLayout tagContainer;
    private View tagBackground;
    private ImageView tagIcon;

    private EventHandleHelper eventHandle;

    /**
     * Profile last bound by setGameInfo; onAttachedToWindow uses it to decide whether to listen
     * for updates, onUserInfoChanged rebinds it, and detaching clears it.
     */
    private UserProfile gameInfo;
    private OnClickListener clickListener;
    /**
     * Pending post() task that applies the text gradient once the label has a size; bindTag
     * removes it before restyling the name label so an old gradient cannot land on new content.
     */
    private Runnable gradientRunnable;
    /**
     * Incremented by setGameInfo; image load callbacks from an earlier bind compare against it and
     * are dropped once a newer bind has started.
     */
    private int bindGeneration;

    public RoleGameIconView(Context context) {
        super(context);
        initView(context);
    }

    public RoleGameIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoleGameIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Used for type 2 medal tags: opens the title's url through PageRouter with no further checks.
     */
    private OnClickListener createIconClickListener(UserProfile.RankTitle privilege) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                if (TextUtils.isEmpty(privilege.url)) return;

                PageRouter.openUrl(v.getContext(), privilege.url);
            }
        };
    }

    /**
     * Used for type 1 links. When the url's friendUserId query parameter equals the logged-in user
     * id, it opens a PageRouter intent carrying the url with _isShare=2 appended, that user id and
     * the current sub game id. Otherwise it opens the url as is. For example, a url with
     * friendUserId=42 while user 42 is logged in takes the first path.
     */
    private OnClickListener createWebClickListener(UserProfile.RankTitle privilege) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                if (TextUtils.isEmpty(privilege.url)) return;

                final Context ctx = v.getContext();
                final Uri uri = Uri.parse(privilege.url);
                if (uri == null) return;

                long userId = NumberUtils.parseLong(uri.getQueryParameter("friendUserId"));
                if (userId == AccountManager.getUserIdAsLong()) {
                    // 链接中的用户为当前登录用户本人
                    Log.d("WEB_TEST", "master:" + privilege.url);
                    Uri.Builder builder = uri.buildUpon();
                    Intent intent = PageRouter.createIntent(ctx);
                    builder.appendQueryParameter("_isShare", "2");
                    intent.putExtra("title_switch_user_id", userId);
                    intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", builder.toString());
                    intent.putExtra("sub_game_ID", AccountMgr.getInstance().getCurrentSubGameId());
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(ctx instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent);
                } else {
                    Log.d("WEB_TEST", "guest:" + privilege.url);
                    PageRouter.openUrl(ctx, privilege.url);
                }
            }
        };
    }

    /**
     * Fallback text color used when a label's wordColor is empty or fails to parse, chosen by the
     * current sub game id; any id not listed gets the default branch.
     */
    private static int getSubGameColor() {
        int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
        switch (subGameId) {
            case 10038:
                return 0xFF666A70;
            case 20003:
                return 0xFF7F96AA;
            default:
                return 0xFFBC9F76;
        }
    }

    /**
     * True only for a non-null RankTitle with a non-empty title; setGameInfo uses it to decide
     * whether the row has anything to show.
     */
    private boolean hasText(UserProfile.RankTitle rankTitle) {
        if (rankTitle == null) return false;
        return !TextUtils.isEmpty(rankTitle.title);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.role_game_icon_view, this, true);

        nameView = findViewById(ViewIds.role_name);
        subView = findViewById(ViewIds.role_sub_title);

        iconView = findViewById(ViewIds.role_icon);
        tagContainer = findViewById(ViewIds.tag_container);
        tagBackground = findViewById(ViewIds.tag_background);
        tagIcon = findViewById(ViewIds.tag_icon);
    }

    /**
     * Event callback: refreshes the stored profile in place and runs setGameInfo again so the
     * header shows the new data; returns null as the Kotlin Unit result.
     */
    private Unit onUserInfoChanged(EventId eventId, Object obj) {
        Log.d("PRIVILEGE_INFO","obj:"+ AppContactManager.getInstance().getMySelfUserExtInfo()+" "+this);
        if(gameInfo!=null){
            gameInfo.refresh();
            setGameInfo(gameInfo);
        }
        return null;
    }


    /**
     * Accepts colors with or without a leading '#', so "FF8800" becomes "#FF8800"; any string
     * Color.parseColor rejects yields null instead of throwing.
     */
    private static Integer parseColorOrNull(String color) {
        if (TextUtils.isEmpty(color)) return null;
        try {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }

            return Color.parseColor(color);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static int parseColorOrDefault(String color, int defaultColor) {
        Integer val = parseColorOrNull(color);
        if (val == null) {
            return defaultColor;
        }
        return val;
    }

    /**
     * Styles textView from privilege: shows it only when the title is non-empty, then sets its
     * text color, background and right icon by type and attaches or clears the click listener. A
     * null privilege leaves the label's visibility and listener untouched.
     */
    private void bindTag(UserProfile.RankTitle privilege, TextView textView) {
        // The name label may have been turned into a medal tag on an earlier bind, so its tag
        // container, pending gradient, shader, height, margin and padding are reset before styling
        // it again.
        if (textView == nameView) {
            // 隐藏标签
            tagContainer.setVisibility(GONE);
            tagContainer.setOnClickListener(null);

            // 移除渐变
            if (gradientRunnable != null) {
                textView.removeCallbacks(gradientRunnable);
                gradientRunnable = null;
            }

            // 移除文字渐变
            textView.getPaint().setShader(null);

            // Converts dp to pixels; at density 3.0 this gives a height of 45 px, a left margin of
            // 6 px and horizontal padding of 12 px.
            float scale = textView.getResources().getDisplayMetrics().density;

            // 恢复布局间距
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.height = (int) (15 * scale);
            layoutParams.leftMargin = (int) (2 * scale);
            textView.setLayoutParams(layoutParams);

            // 恢复内边距
            int px4 = (int) (4 * scale);
            textView.setPadding(px4, 0, px4, 0);
        }
        if (privilege != null) {
            if (!TextUtils.isEmpty(privilege.title)) {
                textView.setVisibility(VISIBLE);

                int defaultBackground = 0;
                final int generation = bindGeneration;

                // 文字颜色
                int textColor = 0;
                // textColor stays 0 when wordColor is empty or does not parse, which selects the
                // sub-game fallback color below; a wordColor that parses to exactly 0 also falls
                // back.
                if (!TextUtils.isEmpty(privilege.wordColor)) {
                    try {
                        textColor = Color.parseColor("#" + privilege.wordColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (textColor == 0) {
                    textColor = getSubGameColor();
                }

                textView.setTextColor(textColor);

                if (privilege.type == 1) {
                    // 默认背景
                    defaultBackground = DrawableRes.bg_title_link;
                    // 右图标
                    Drawable rightIcon = null;
                    try {
                        rightIcon = textView.getResources().getDrawable(DrawableRes.ic_title_arrow);
                        // The matrix ignores the icon's own RGB and outputs textColor's channels
                        // as constant offsets while keeping the icon's alpha, so the arrow takes
                        // the text color; for example 0xFFBC9F76 gives offsets 188, 159 and 118.
                        rightIcon.setColorFilter(new ColorMatrixColorFilter(new float[]{
                                0, 0, 0, 0, (textColor & 0x00FF0000) >> 16,
                                0, 0, 0, 0, (textColor & 0x0000FF00) >> 8,
                                0, 0, 0, 0, (textColor & 0x000000FF),
                                0, 0, 0, 1, 0
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If getDrawable threw, rightIcon is still null here and the label shows no
                    // arrow.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
                } else if (privilege.type == 2) {
                    // 设置勋章
                    tagContainer.setVisibility(VISIBLE);

                    // 左图标
                    if (!TextUtils.isEmpty(privilege.icon)) {
                        // The medal icon loads asynchronously; a failed load falls back to the
                        // default tag icon, which is also used directly when the icon url is
                        // empty.
                        WGImageLoader.loadBitmap(textView.getContext(), privilege.icon, new WGImageLoader.BitmapLoadListener() {
                            @Override
                            public void onFailure(int errorId, String message) {
                                if (generation != bindGeneration) return;
                                tagIcon.setImageResource(DrawableRes.ic_tag_default);
                            }

                            @Override
                            public void onSuccess(String url, Bitmap bitmap) {
                                if (generation != bindGeneration) return;
                                tagIcon.setImageBitmap(bitmap);
                            }
                        });
                    } else {
                        tagIcon.setImageResource(DrawableRes.ic_tag_default);
                    }

                    // 容器背景
                    int bgColor = parseColorOrDefault(privilege.bgColor, 0xFFFFEDDB);
                    // The container uses bgColor, or the default when it is missing or unparsable;
                    // the label gets the same color further down, so the tag and its text read as
                    // one shape.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColor(bgColor);
                    tagBackground.setBackground(gradientDrawable);

                    // 移除文字右图标
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textView.setCompoundDrawablePadding(0);

                    // 文字渐变色
                    Integer color1 = parseColorOrNull(privilege.textStartColor);
                    Integer color2 = parseColorOrNull(privilege.textEndColor);
                    // Both gradient ends must parse; otherwise a fixed color replaces the text
                    // color set earlier.
                    if (color1 == null || color2 == null) {
                        textView.setTextColor(0xFFA86110);
                    } else {
                        final int[] gradientColors = new int[]{color1, color2};
                        // The gradient needs the label's measured size, so it is posted to run
                        // after layout. If the width or height is still 0, it returns without
                        // setting a shader and gradientRunnable stays set.
                        textView.post(gradientRunnable = new Runnable() {
                            @Override
                            public void run() {
                                int width = textView.getWidth();
                                int height = textView.getHeight();
                                if (width <= 0 || height <= 0) return;
                                // Runs diagonally from the top-left corner to the bottom-right
                                // corner, clamped to the end colors outside that span.
                                final LinearGradient shader = new LinearGradient(0, 0, width, height, gradientColors, null, Shader.TileMode.CLAMP);
                                textView.getPaint().setShader(shader);
                                textView.invalidate();
                                gradientRunnable = null;
                            }
                        });
                    }

                    // 布局间距
                    LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                    // Height is 15 dp with no left margin so the label sits flush against the tag
                    // container; the reset at the top of this method restores the 2 dp margin.
                    layoutParams.height = (int) (15 * textView.getResources().getDisplayMetrics().density);
                    layoutParams.leftMargin = 0;
                    textView.setLayoutParams(layoutParams);

                    // 内边距
                    textView.setPadding((int) (4 * textView.getResources().getDisplayMetrics().density), 0, (int) (4 * textView.getResources().getDisplayMetrics().density), 0);
                } else {
                    // 没右图标
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    // 默认背景
                    defaultBackground = DrawableRes.bg_title_default;
                }

                textView.setText(privilege.title);

                // Type 2 labels get bgColor with only the right-hand corners rounded by 2 dp
                // (radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left),
                // so the left edge joins the tag container.
                if (privilege.type == 2) {
                    // 文字背景
                    int bgColor = parseColorOrDefault(privilege.bgColor, 0xFFFFEDDB);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColor(bgColor);
                    float px2 = 2 * textView.getResources().getDisplayMetrics().density;
                    gradientDrawable.setCornerRadii(new float[]{
                            0,
                            0,
                            px2,
                            px2,
                            px2,
                            px2,
                            0,
                            0
                    });
                    textView.setBackground(gradientDrawable);
                } else if (TextUtils.isEmpty(privilege.backgroundColor)) {
                    textView.setBackgroundResource(defaultBackground);
                } else {
                    // A non-empty backgroundColor is loaded as an image url; the type's default
                    // drawable is copied into a final local so the async failure callback can fall
                    // back to it.
                    final int defaultBg = defaultBackground;
                    WGImageLoader.loadBitmap(textView.getContext(), privilege.backgroundColor, new WGImageLoader.BitmapLoadListener() {
                        @Override
                        public void onFailure(int errorId, String message) {
                            if (generation != bindGeneration) return;
                            textView.setBackgroundResource(defaultBg);
                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            if (generation != bindGeneration) return;
                            textView.setBackground(new BitmapDrawable(textView.getContext().getResources(), bitmap));
                        }
                    });
                }
            }

            // Only titled links (type 1) and medals (type 2) are clickable; medals open the url
            // directly, and links go through the own-user check in createWebClickListener.
            if (!TextUtils.isEmpty(privilege.title) && (privilege.type == 1 || privilege.type == 2)) {
                // 设置外链
                OnClickListener onClickListener;
                if (privilege.type == 2) {
                    onClickListener = createIconClickListener(privilege);
                } else {
                    onClickListener = createWebClickListener(privilege);
                }
                textView.setOnClickListener(onClickListener);

                // The tag container gets the same listener, so a tap on the medal icon area acts
                // like a tap on the text.
                if (privilege.type == 2) {
                    // 同样的需要设置给容器
                    tagContainer.setOnClickListener(onClickListener);
                }
            } else {
                // 清除外链
                textView.setOnClickListener(null);
                if (textView == nameView) {
                    tagContainer.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * A type 2 rankMedal takes priority: the privilege icon is hidden and the name label becomes a
     * medal tag. Otherwise the first privilege is drawn into iconView by PrivilegeTitleHelper.
     * Only when there are no privileges is rankMedal bound as a plain or link label.
     */
    private void bindIcon(UserProfile userInfo) {
        if (userInfo.rankMedal != null && userInfo.rankMedal.type == 2) {
            // 勋章优先级高于icon显示
            iconView.setVisibility(GONE);
            bindTag(userInfo.rankMedal, nameView);
        } else if (userInfo.hasPrivileges()) {
            UserProfile.PrivilegeInfo privilegeInfo = CollectionUtil.elementAt(userInfo.privileges, 0);
            PrivilegeTitleHelper.bindTitleView(iconView, privilegeInfo, userInfo.placeholder);
        } else {
            iconView.setVisibility(GONE);
            bindTag(userInfo.rankMedal, nameView);
        }
    }

    /**
     * Every child and the view itself start hidden, so a null profile or one without ext info
     * leaves the whole row gone. The sub-title is skipped while the profile is pending, and the
     * row becomes visible only when there is a privilege, a titled medal or a titled game icon
     * rank.
     */
    public void setGameInfo(UserProfile gameInfo) {
        // 隐藏全部元素
        subView.setVisibility(GONE);
        nameView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        tagContainer.setVisibility(GONE);

        // 容器默认隐藏
        setVisibility(GONE);

        bindGeneration++;
        this.gameInfo = gameInfo;
        if (gameInfo != null && gameInfo.getExtInfo() != null) {
            bindIcon(gameInfo);
            if (!gameInfo.pending) {
                bindTag(gameInfo.gameIconRank, subView);
            }

            if (gameInfo.hasPrivileges() || hasText(gameInfo.rankMedal) || hasText(gameInfo.gameIconRank)) {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Listens for ON_GET_NEW_USER_INFO only when the bound profile is the logged-in user's own;
     * for any other profile an existing handler is unregistered. setGameInfo must therefore run
     * before the view is attached for the listener to be set up.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 当前登录用户本人时监听用户信息更新
        if (gameInfo != null && gameInfo.userId == AccountManager.getUserIdAsLong()) {
            eventHandle = EventHandleHelper.createDefault()
                    .registerEventIds(EventId.ON_GET_NEW_USER_INFO)
                    .addEventIdHandler((id, obj) -> onUserInfoChanged(id, obj));
        } else if (eventHandle != null) {
            eventHandle.unregisterEvents();
        }
    }

    /**
     * Unregisters the listener and drops the stored profile, so after reattaching no listener
     * exists until setGameInfo runs and the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHandle != null) {
            eventHandle.unregisterEvents();
            eventHandle = null;
        }
        gameInfo = null;
    }
}

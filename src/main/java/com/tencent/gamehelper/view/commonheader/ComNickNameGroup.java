/*
 * Renders a user's header row: level badge, nickname (optionally replaced by an alias), nickname
 * color, online status, a description line, a supported-team label and a privilege icon. A
 * subclass supplies the layout through getLayoutId; the constructor inflates it and bindViews
 * looks up the children by shared ids, so any child may be null when a layout lacks it, and most
 * setters check for that. updateView is the main entry: it stores the context and profile, then
 * drives the setters in turn. Attach and detach use the stored profile to listen for the signed-in
 * user's info changes and refresh the privilege icon.
 */
package com.tencent.gamehelper.view.commonheader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.MtaHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.modulebasecommon.ModuleStrings;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.router.RnHostRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.personhomepage.view.TipPopup;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.LinkHelper;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.base.ui.UiConfigManager;
import com.tencent.gamehelper.base.ui.UiConfigTypes;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.mars.xlog.Log;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

import org.json.JSONObject;

public abstract class ComNickNameGroup extends RelativeLayout implements EntityView {

    /**
     * Process-wide map from an online-status number written as a string (for example "1") to a
     * parsed color int. It is built once, on the first updateOnlineStatus call, and is shared by
     * every instance.
     */
    private static Map statusColorCache;

    /**
     * Set only by updateView. updateOnlineStatus uses it for the dp conversion of the status dot,
     * so that path relies on updateView having run first.
     */
    protected Context context;
    //等级图标id
    protected ImageView levelIcon;
    //昵称id
    protected TextView nickNameView;
    //额外图标id
    public ImageView extraIcon;
    protected View statusContainer;
    protected ImageView statusIcon;
    protected TextView statusText;
    protected TextView descView;
    protected TextView identityView;
    //支持队伍
    protected TextView supportTeamView;
    //特权图标
    protected ImageView privilegeIcon;

    /**
     * Non-null only while attached and showing the signed-in user's own profile; it is created in
     * onAttachedToWindow and released in onDetachedFromWindow.
     */
    private EventHandleHelper eventHandleHelper;
    /**
     * Profile from the last updateView. It is cleared on detach, so after re-attaching without a
     * new updateView no event listener is registered.
     */
    private UserProfile userProfile;

    public ComNickNameGroup(Context context) {
        this(context, null);
    }

    public ComNickNameGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutId is called here, inside the superclass constructor, before any subclass field
     * initializers have run, so an override must return a constant and must not read subclass
     * fields.
     */
    public ComNickNameGroup(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this group, which
        // is what lets bindViews find them with findViewById.
        inflater.inflate(getLayoutId(), this, true);
        bindViews();
    }

    /**
     * Pixel size for the team name, computed from 11dp on first use; 0 marks that it has not been
     * computed yet.
     */
    private int supportTeamTextSize = 0;

    /**
     * When false, updateExtraIcon hides the privilege icon instead of loading it.
     */
    private boolean showIcon = true;

    /**
     * 重写本方法后须先调用super.bindViews()
     */
    public void bindViews() {
        levelIcon = findViewById(ViewIds.levelIconId);
        nickNameView = findViewById(ViewIds.nickNameId);
        extraIcon = findViewById(ViewIds.extraIconId);
        statusContainer = findViewById(ViewIds.statusLayoutId);
        statusIcon = findViewById(ViewIds.statusIconId);
        statusText = findViewById(ViewIds.statusTextId);
        descView = findViewById(ViewIds.descId);
        identityView = findViewById(ViewIds.identityId);
        supportTeamView = findViewById(ViewIds.supportTeamId);
        privilegeIcon = findViewById(ViewIds.privilegeIconId);
        // The app-level flag caps the nickname at 230dp, so long names are limited instead of
        // pushing the status and icons out of the row.
        if(ResourceAccess.getBooleanOr(AppContextHolder.getContext(),ModuleConstants.enableNickWidthLimit,false)){
            nickNameView.setMaxWidth(DeviceInfoUtils.dpToPx(getContext(),230));
        }
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        // Re-applies the icon at once with the stored profile; before updateView that profile is
        // null, and loadExtraIcon then simply hides the icon.
        updateExtraIcon(userProfile);
    }

    public abstract int getLayoutId();

    /**
     * Pulls the query parameter named key out of url, formats it, and loads the result as an
     * image; when nothing resolves, the view is hidden rather than left showing an old image.
     */
    private static void loadQueryImage(Context context, ImageView imageView, String key, String url) {
        String resolved = getIconUrl(context, key, url);
        if (!TextUtils.isEmpty(resolved)) {
            ImageConfig config = new ImageConfig();
            config.applyDefaults();
            WGImageLoader.loadWithListener(resolved, imageView, config, null);
        } else {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Format string read once from the first context passed in and then reused for every call.
     */
    private static String cachedFormat;

    /**
     * Returns null when url is empty, when it lacks the key parameter, or when parsing throws. For
     * a url ending in ?level=5 with key "level", the value "5" is passed through the cached
     * levelFormat string and that formatted text is returned.
     */
    public static String getIconUrl(Context context, String key, String url) {
        try {
            String queryText = null;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                queryText = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(queryText)) {
                    if(cachedFormat == null){
                        cachedFormat = context.getString(ModuleStrings.levelFormat);
                    }
                    return String.format(cachedFormat, queryText);
                }
            }
        } catch (Exception e) {
            TLog.e("ComNickNameGroup", e);
        }
        return null;
    }

    public static void setLevelBadge(Context context, ImageView imageView, UserProfile userProfile, String jumpUrl) {
        if (imageView == null) {
            return;
        }
        // Hidden first so every early return below leaves the badge hidden rather than showing
        // stale content from a recycled view.
        imageView.setVisibility(View.GONE);

        String avatarUrl = userProfile.avatar;
        // The level is carried as the "level" query parameter of the avatar url, and the formatted
        // value is then loaded directly as the image address.
        String hit = getIconUrl(context, "level", avatarUrl);
        if (TextUtils.isEmpty(hit)) {
            imageView.setVisibility(GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        loadLevelImage(context, imageView, hit);
        bindLevelClick(context, imageView, jumpUrl);
    }

    /**
     * Unlike setLevelBadge, this passes the raw avatar url to loadQueryImage, which resolves the
     * "level" parameter a second time. Under GameManager.isNZIP it returns before touching
     * visibility, so the view keeps whatever state it had.
     */
    public static void setLevelBadgeFromUrl(Context context, ImageView imageView, String gameId, String avatarUrl, String jumpUrl) {
        if (imageView == null || GameManager.isNZIP()) {
            return;
        }
        imageView.setVisibility(View.GONE);

        String resolve = getIconUrl(context, "level", avatarUrl);
        if (TextUtils.isEmpty(resolve)) {
            imageView.setVisibility(GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        loadQueryImage(context, imageView, "level", avatarUrl);
        bindLevelClick(context, imageView, jumpUrl);
    }

    /**
     * With no tip text the icon's visibility depends only on forceShow and no click listener is
     * set; with tip text the icon is shown, tapping it opens a TipPopup anchored to the icon, and
     * the image comes from the "vid" query parameter of vid.
     */
    public static void bindVid(Context context, ImageView imageView, String tipText, String vid, boolean forceShow) {
        if (imageView == null) {
            return;
        }
        if (context == null) {
            return;
        }


        if (TextUtils.isEmpty(tipText)) {
            imageView.setVisibility(forceShow ? View.VISIBLE : View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tipText)) {
                    TipPopup tip = new TipPopup(context, tipText);
                    tip.show(v);
                }
            }
        });
        if (!TextUtils.isEmpty(vid)) {
            loadQueryImage(context, imageView, "vid", vid);
        }
    }

    /**
     * Shows the tag image from tagUrl; with no tag the view is hidden, unless showAvatar asks for
     * the avatar image in its place.
     */
    public static void showTagIcon(Context context, ImageView imageView, String tagUrl, String avatarUrl, boolean showAvatar) {
        if (imageView == null || context == null) {
            return;
        }
        String url = !TextUtils.isEmpty(tagUrl) ? tagUrl : (showAvatar ? avatarUrl : null);
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageConfig config = new ImageConfig();
        config.applyDefaults();
        WGImageLoader.loadWithListener(url, imageView, config, null);
    }

    /**
     * The jump url is captured when the listener is set. An empty url makes the click do nothing
     * at all, including no stat event; updateView passes null, so badges bound there are not
     * clickable.
     */
    public static void bindLevelClick(Context context, View levelIcon, String jumpUrl) {
        levelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                // The per-game switch "enable_level_rn" routes the tap to a bundled React Native
                // page and ignores jumpUrl; otherwise jumpUrl is opened as a page.
                if(MtaHelper.isEventEnabled("enable_level_rn", GameRegistry.getCurrentGameId())){
                    RnHostRouter.openRnHost(context, "PUBGUserLevelApp", "assets://PUBGUserLevelApp.jsbundle", null);
                }else{
                    PageRouter.openUrl(context, jumpUrl);
                }
                GameStat.sendIdEvent(10, 10442);
            }
        });
    }

    /**
     * Same as loadQueryImage except the url is already resolved, so it is loaded as given.
     */
    private static void loadLevelImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageConfig config = new ImageConfig();
            config.applyDefaults();
            WGImageLoader.loadWithListener(url, imageView, config, null);
        } else {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Reads extInfo.supportTeamInfo with name, text and backUrl. The label is hidden first and
     * shown only when a name is present, so a missing object or empty name leaves it hidden.
     */
    public void updateSupportTeam(JSONObject extInfo) {
        if (extInfo == null) {
            return;
        }

        if (supportTeamView == null) {
            return;
        }

        supportTeamView.setVisibility(GONE);
        JSONObject supportInfo = extInfo.optJSONObject("supportTeamInfo");
        if (supportInfo == null) {
            return;
        }

        if (supportTeamTextSize == 0) {
            supportTeamTextSize = DeviceInfoUtils.dpToPx(getContext(), 11);
        }

        String teamName = supportInfo.optString("name");
        String text = supportInfo.optString("text");
        String url = supportInfo.optString("backUrl");
        if (TextUtils.isEmpty(teamName)) {
            return;
        }
        supportTeamView.setVisibility(VISIBLE);
        // The label reads name, a dot, then text; for name "TeamA" and text "fan" it shows
        // "TeamA.fan" and the size span covers indices 0 to 5, the name only. AbsoluteSizeSpan
        // takes pixels here, hence the dp conversion above.
        SpannableStringBuilder ssb = new SpannableStringBuilder(teamName + "." + text);
        ssb.setSpan(new AbsoluteSizeSpan(supportTeamTextSize), 0, teamName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        supportTeamView.setText(ssb);
        // The background image loads asynchronously; on failure a fixed drawable is used so the
        // label still has a background.
        WGImageLoader.loadBitmap(supportTeamView.getContext(), url, new WGImageLoader.BitmapLoadListener() {
            @Override
            public void onFailure(int errorCode, String errorDesc) {
                supportTeamView.setBackgroundResource(DrawableRes.fallbackBackground);
            }

            @Override
            public void onSuccess(String requestUrl, Bitmap resource) {
                supportTeamView.setBackground(new BitmapDrawable(supportTeamView.getContext().getResources(), resource));
            }
        });
    }

    /**
     * Order matters: the profile is stored before updateSupportTeam and updateExtraIcon run, and
     * extraIcon is always hidden here, whatever its previous state.
     */
    @Override
    public void updateView(Context context, UserProfile entity) {
        Log.d("ComNickNameGroup", "activityComNickNameGroup, ActivityManager nickname testtiem = update start");
        this.context = context;
        this.userProfile = entity;
        setLevelBadge(context, levelIcon, entity, null);
        setNickName(entity.userId, entity.roleId, entity.nickname, entity.enabled);
        setNickNameColorHex(entity.nickNameColor);

        if (extraIcon != null) {
            extraIcon.setVisibility(GONE);
        }

        updateOnlineStatus(entity.onlineStatus, entity.notifyOnline, entity.onlineDescColor, entity.onlineDesc);
        setDescText(entity.offlineTimeStr);
        updateSupportTeam(entity.getExtInfo());
        updateExtraIcon(entity);
        Log.d("ComNickNameGroup", "activityComNickNameGroup, ActivityManager nickname testtiem = update end");
    }

    /**
     * Chooses between loading and hiding the privilege icon according to showIcon; it is also
     * called from setShowIcon and when the user's info changes.
     */
    private void updateExtraIcon(UserProfile entity) {
        if (showIcon) {
            loadExtraIcon(getContext(), this, entity, privilegeIcon);
        } else {
            if (privilegeIcon != null) {
                privilegeIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Static so it can fill any icon view. It hides the icon first and shows it only when the
     * profile has a primary privilege with a non-empty image url; the click handler is set only on
     * that path.
     */
    public static void loadExtraIcon(Context context, View parentView, UserProfile userProfile, ImageView privilegeIcon) {
        if (privilegeIcon == null) {
            return;
        }
        privilegeIcon.setVisibility(GONE);
        if (userProfile == null || userProfile.primaryPrivilege == null || context == null) {
            return;
        }

        if (TextUtils.isEmpty(userProfile.primaryPrivilege.icon)) {
            return;
        }
        privilegeIcon.setVisibility(VISIBLE);
        ImageLoader.loadWithListener(userProfile.primaryPrivilege.icon, privilegeIcon, null, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageLoaded(String url, Object resource) {
                // The loaded resource is cast to Drawable here, so the loader must deliver a
                // Drawable for this listener.
                onDrawableReady(url, (Drawable) resource);
            }

            @Override
            public void onImageFailed(String url, Exception e) {

            }

            // 按图片宽高比调整图标宽度
            public void onDrawableReady(String path, Drawable resource) {
                if (resource == null) {
                    return;
                }
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                if (width == 0 || height == 0) {
                    return;
                }
                ViewGroup.LayoutParams lps = privilegeIcon.getLayoutParams();
                if (lps == null) {
                    return;
                }
                // Width follows the image's aspect ratio while the layout height stays as set; for
                // a height of 48px and a 120x60 image, w is 48 * 120 / 60 = 96. Integer division
                // drops any remainder.
                int w = lps.height * width / height;
                lps.width = w;
                privilegeIcon.setLayoutParams(lps);
                privilegeIcon.setImageDrawable(resource);
            }
        });


        privilegeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privilege's jump url, then reports a stat event describing where the
                // tap happened.
                JumpRouter.jumpByUri(context, userProfile.primaryPrivilege.button);

                Properties properties = new Properties();
                properties.put("activity", context.getClass().getSimpleName());
                if (context instanceof Activity) {
                    properties.put("toExtras", LinkHelper.toJsonObject(((Activity) context).getIntent().getExtras()));
                }
                // Records the view path of the parent view up to depth 3 so the report shows which
                // header was tapped.
                properties.put("parentStr", LinkHelper.buildViewPath(parentView, 3));
                if (!TextUtils.isEmpty(userProfile.primaryPrivilege.type)) {
                    properties.put("type", userProfile.primaryPrivilege.type);
                }
                String from = userProfile.placeholder;

                properties.put("locationDesc", from == null ? "" : from);
                // The event id depends on where the profile is shown: info_comment 401, chat 402,
                // moment or moment_comment 403, visit_history 404, anything else, including null,
                // 1000.
                int event = 1000;
                if ("info_comment".equals(from)) {
                    event = 401;
                } else if ("chat".equals(from)) {
                    event = 402;
                } else if ("moment_comment".equals(from) || "moment".equals(from)) {
                    event = 403;
                } else if ("visit_history".equals(from)) {
                    event = 404;
                }
                GameStat.reportEventWithProperties(event + "", "90057", properties);
            }
        });
    }


    public void setNickNameColorHex(String colorHex) {
        // When the profile gives no color hex, the nickname falls back to the app color colorRes8.
        setNickNameColor(colorHex, AppContextHolder.getContext().getResources().getColor(ColorResIds.colorRes8));
    }

    public void setNickNameColor(String colorHex, int defColor) {
        if (nickNameView == null) {
            return;
        }
        if (TextUtils.isEmpty(colorHex)) {
            nickNameView.setTextColor(defColor);
        } else {
            // A non-empty hex is parsed by StringUtil.parseColorHex; the default color is used
            // only when the string is empty.
            int color = StringUtil.parseColorHex(colorHex);
            nickNameView.setTextColor(color);
        }
    }

    public TextView getNickNameView() {
        return nickNameView;
    }
    
    public void setExtraVisibility(int visibility) {
        if (statusContainer != null)
            statusContainer.setVisibility(visibility);
    }
    
    public void setAvatarVisibility(int visibility) {
        if (levelIcon != null)
            levelIcon.setVisibility(visibility);
    }
    
    public void setIdentityVisibility(boolean show) {
        if (identityView == null) {
            return;
        }
        identityView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNickName(long sUserId, long roleId, String nickName, boolean needAlias) {
        setNickName(sUserId, roleId, nickName, needAlias, false);
    }

    public void setNickNameSize(float textSize){
        if (nickNameView == null) {
            return;
        }
        nickNameView.setTextSize(textSize);
    }

    /**
     * An empty nickname shows "-" rather than hiding the view. For other users, when needAlias is
     * set, an alias from the name formatter replaces the nickname, looked up by user id if
     * positive and otherwise by role id. With withNickName, alias "Bob" and nickname "X" give
     * "Bob(X)".
     */
    public void setNickName(long sUserId, long roleId, String nickName, boolean needAlias, boolean withNickName) {
        if (nickNameView == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickNameView.setVisibility(VISIBLE);
            nickNameView.setText("-");
            return;
        }

        nickNameView.setVisibility(VISIBLE);

        long selfId = AccountManager.getUserIdAsLong();

        // The signed-in user's own name is never replaced by an alias.
        if (needAlias && !(sUserId == selfId)) {
            String alias = "";
            UiConfigTypes.NameFormatter formatter = UiConfigManager.getInstance().getNameFormatter();
            if (formatter != null) {
                if (sUserId > 0) {
                    alias = formatter.formatUserName(sUserId);
                } else if (TextUtils.isEmpty("") && roleId > 0) {
                    alias = formatter.formatUserName(roleId, null);
                }
            }
            // With no formatter or an empty alias, the original nickname is kept.
            if (!TextUtils.isEmpty(alias)) {
                if(withNickName){
                    nickName = String.format(Locale.getDefault(), "%s(%s)", alias, nickName);
                }else{
                    nickName = alias;
                }
            }
        }
        nickNameView.setText(nickName);
    }

    /**
     * Unlike setNickName, an empty name hides the view instead of showing "-", and no alias lookup
     * is done.
     */
    public void setNickNameText(String nickName){
        if (nickNameView == null) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickNameView.setVisibility(GONE);
            return;
        }
        nickNameView.setVisibility(VISIBLE);
        nickNameView.setText(nickName);
    }

    public void setLeftMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).leftMargin = margin;
            setLayoutParams(lp);
        }
    }

    public void setRightMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = margin;
            setLayoutParams(lp);
        }
    }

    public void setNickNameMaxWidth(int width){
        if (nickNameView == null) {
            return;
        }
        nickNameView.setMaxWidth(width);
    }

    public void setNickNameTextSize(int unit, float size){
        if (nickNameView == null) {
            return;
        }
        nickNameView.setTextSize(unit, size);
    }

    public void setNickNameTextColor(int color){
        if (nickNameView == null) {
            return;
        }
        nickNameView.setTextColor(color);
    }

    /**
     * Applies a sender's nickname style, a text appearance style resource, to the name; 0 keeps
     * the current look.
     */
    public void setNickNameStyle(int style) {
        if (nickNameView == null || style == 0) {
            return;
        }
        androidx.core.widget.TextViewCompat.setTextAppearance(nickNameView, style);
    }
    
    public void setDescText(String desc) {
        if (descView == null) {
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(GONE);
            return;
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }
    }
    
    public void setDescVisibility(int visibility){
        if (descView == null) {
            return;
        }
        descView.setVisibility(visibility);
    }
    
    public void setStatusVisibility(int visibility){
        if (statusContainer == null) {
            return;
        }
        statusContainer.setVisibility(visibility);
    }
    
    /**
     * Hides the whole block for a status of -1 or below and requires the container, icon and text
     * views all to exist. Statuses 1, 3, 4 and 0 have built-in text and colors; any other value
     * gets empty text, no icon and color 0 unless the config map or onlineDesc supplies one.
     */
    public void updateOnlineStatus(int onlineStatus, int notifyOnline, int onlineDescColor, String onlineDesc) {
        if (statusContainer == null) {
            return;
        }
        if (statusIcon == null) {
            return;
        }
        if (statusText == null) {
            return;
        }

        if (onlineStatus <= -1) {
            statusContainer.setVisibility(GONE);
            return;
        } else {
            statusContainer.setVisibility(VISIBLE);
        }
        statusIcon.setVisibility(VISIBLE);
        statusText.setVisibility(VISIBLE);

        // Built only once: if the config is missing or fails to parse, the map stays empty or
        // partly filled and is never rebuilt during the process, and the built-in colors are used
        // for statuses without an entry.
        if(statusColorCache == null){
            statusColorCache = new HashMap();
            UiConfigTypes.ConfigSource configSource = UiConfigManager.getInstance().getConfigSource();
            String onlineColors = null;
            if (configSource != null) {
                onlineColors = configSource.getJson();
            }
            if (!TextUtils.isEmpty(onlineColors)) {
                try {
                    JSONObject configObj = new JSONObject(onlineColors);
                    Iterator<String> keys = configObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String colorStr = configObj.optString(key);
                        // For a config of {"1":"#00FF00"}, key "1" maps to the parsed green, which
                        // then replaces colorRes11 for status 1.
                        statusColorCache.put(key, StringUtil.parseColorHex(colorStr));
                    }
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
            }
        }

        String statusDesc = "";
        int iconDrawable = 0;
        int statusColor = 0;
        int backDrawable = 0;
        boolean useColor = false;
        if (statusColorCache != null) {
            // Keys are the status number as a string, matching how the config JSON is keyed.
            Integer cachedColor = (Integer) statusColorCache.get(String.valueOf(onlineStatus));
            if (cachedColor != null) {
                statusColor = cachedColor;
                useColor = true;
            }
        }
        Resources resources = AppContextHolder.getContext().getResources();
        switch (onlineStatus) {
            case 1: // 社区在线
                if(notifyOnline == 1){
                    iconDrawable = DrawableRes.communityOnlineSelectedDrawable;
                }
                backDrawable = DrawableRes.onlineStatusDrawable;
                statusDesc = "社区在线";
                if(!useColor){
                    statusColor = resources.getColor(ColorResIds.colorRes11);
                }
                break;
            case 3: // 游戏在线
                if(notifyOnline == 1){
                    iconDrawable = DrawableRes.gameOnlineSelectedDrawable;
                }
                backDrawable = DrawableRes.onlineStatusDrawable;
                statusDesc = "游戏在线";
                if(!useColor) {
                    statusColor = resources.getColor(ColorResIds.colorRes6);
                }
                break;
            case 4: // 游戏中
                if(notifyOnline == 1){
                    iconDrawable = DrawableRes.gameOnlineSelectedDrawable;
                }
                backDrawable = DrawableRes.onlineStatusDrawable;
                statusDesc = "游戏中";
                if(!useColor) {
                    statusColor = resources.getColor(ColorResIds.colorRes6);
                }
                break;
            case 0:// 离线
                if(notifyOnline == 1){
                    iconDrawable = DrawableRes.offlineSelectedDrawable;
                }
                backDrawable = DrawableRes.offlineStatusDrawable;
                statusDesc = "离线";
                if(!useColor) {
                    statusColor = resources.getColor(ColorResIds.colorRes9);
                }
                break;
        }
        // A non-empty onlineDesc from the profile overrides both the text and the color, including
        // any configured color.
        if(!android.text.TextUtils.isEmpty(onlineDesc)){
            statusDesc = onlineDesc;
            statusColor = onlineDescColor;
        }
        // With notifyOnline 1, the status drawable picked above is used; for a status with no case
        // here it is 0, which clears the background. Otherwise DNF builds use the status
        // background drawable, and everything else draws a round dot of statusColor, 5dp wide with
        // a 5dp corner radius.
        if(notifyOnline == 1){
            statusIcon.setBackgroundResource(iconDrawable);
        }else{
            if(GameManager.isDNFIP() && backDrawable > 0){
                statusIcon.setBackgroundResource(backDrawable);
            }else{
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(statusColor);
                int dp = DensityUtils.dpToPx(context, 5);
                gradientDrawable.setCornerRadius(dp);
                gradientDrawable.setSize(dp, dp);
                statusIcon.setBackground(gradientDrawable);
            }
        }
        statusText.setTextColor(statusColor);
        statusText.setText(statusDesc);
    }

    /**
     * Colors only the first occurrence of keyword in the current nickname text; for "abcab" and
     * "ab" the span covers indices 0 to 2. Nothing changes when the keyword is not found.
     */
    public void highlightKeyword(int color, String keyword) {
        if (TextUtils.isEmpty(keyword))
            return;
        String  nickName = nickNameView.getText().toString();
        if (TextUtils.isEmpty(nickName))
            return;
        SpannableStringBuilder sp = new SpannableStringBuilder(nickName);
        int index = -1;
        if ((index =  nickName.indexOf(keyword)) != -1) {
            sp.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nickNameView.setText(sp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens for new-user-info events only when this header shows the signed-in user, so
        // updateView must have run before attach for registration to happen.
        if (userProfile != null && userProfile.userId == AccountManager.getUserIdAsLong()) {
            eventHandleHelper = EventHandleHelper.createDefault().registerEventIds(EventId.ON_GET_NEW_USER_INFO).addEventIdHandler((id, o) -> onUserInfoChanged((EventId) id, o));
        } else {
            // When the profile is not the signed-in user's, a listener left from an earlier attach
            // is released here.
            if(eventHandleHelper != null){
                eventHandleHelper.unregisterEvents();
            }
        }
    }

    /**
     * On a user-info update, the stored profile refreshes its privilege data and the icon is
     * reloaded. It returns null to satisfy the Kotlin Unit handler type.
     */
    private Unit onUserInfoChanged(EventId id, Object data) {
        Log.d("PRIVILEGE_INFO", "obj:" + AppContactManager.getInstance().getMySelfUserExtInfo() + " " + this);
        if (userProfile != null) {
            userProfile.refreshPrivilegeInfo();
            updateExtraIcon(userProfile);
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is released and nulled so a detached view stops receiving events and a
        // later attach starts from scratch.
        if(eventHandleHelper != null){
            eventHandleHelper.unregisterEvents();
            eventHandleHelper = null;
        }
        userProfile = null;
    }
}

/*
 * Shows the role line of a user header, driven by one UserProfile: role name, role description, a
 * divider between them, an auth badge, privilege title icons, a game icon and a hero-weapon count.
 * updateView first hides every child, then picks a branch by the display mode read from resources
 * at construction, so each update starts from a blank state. Visibility rules meet in
 * showRoleDesc(), which later steps consult to override earlier choices. An event handler built in
 * the constructor redraws the stored profile when new user info arrives; it is re-registered on
 * attach and unregistered on detach.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.CommonPrefKeys;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ComRoleDescGroup extends RelativeLayout implements EntityView {

    private ImageView mLevelIcon;
    private ImageView mMysteryReportCardIcon;
    private ImageView mSpecialIcon;

    private RoleGameIconView mRoleGameIconView;
    private View mAuthContainer;
    private ComAuthUserView mAuthUserView;

    private TextView mRoleNameView;
    private View mDividerView;
    protected TextView mRoleDescView;
    private TextView mWeaponNumView;

    private UserProfile entity;

    /**
     * Display mode; this initial value is overwritten in the constructor from the role display
     * mode resource, which defaults to 0 (COMMON_MODE).
     */
    private int mode = COMMON_MODE;
    /**
     * Read by showOtherGameDesc when the game id is 0 or less, or belongs to a gather sub game
     * other than the current one; nothing in this class sets it, but subclasses can.
     */
    protected boolean showOtherGameFlag = false;

    /**
     * When true, showRoleDesc() returns true whatever the mode; set in the constructor for mode 0
     * and by setForceShowRoleDesc.
     */
    private boolean useBreviaryGuild = false;
    private EventHandleHelper mEventHandle;
    /**
     * Gather sub-game id list, fetched on first need and reused for every later check; a null
     * result becomes an empty list so the fetch is not repeated.
     */
    private List roleList;

    public ComRoleDescGroup(Context context) {
        this(context, null);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComRoleDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout comes from getLayoutId() and is inflated before findViews, so a subclass
        // override of getLayoutId swaps the whole child layout.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mode = ResourceAccess.getIntOr(context, CommonPrefKeys.roleDisplayModeKey, 0);
        // Mode 0 forces the role description on; in mode 1 it stays hidden unless
        // setForceShowRoleDesc(true) is called later.
        if (mode == 0) {
            useBreviaryGuild = true;
        }
        findViews();

        // The handler reacts only to ON_GET_NEW_USER_INFO and routes it to onNewUserInfo.
        mEventHandle = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_GET_NEW_USER_INFO)
                .addEventIdHandler((id, data) -> onNewUserInfo((EventId) id, data));
    }

    /**
     * Redraws only when a profile has been bound and it belongs to the logged-in account: the
     * stored profile refreshes its own extra info and goes through updateView again. Returns null
     * in place of a Unit value.
     */
    private Unit onNewUserInfo(EventId id, Object data) {
        if (entity != null && AccountManager.isCurrentUin(entity.userId)) {
            entity.refreshSelfExtInfo();
            updateView(getContext(), entity);
        }
        return null;
    }

    public int getLayoutId() {
        return LayoutIds.comRoleDescGroup;
    }

    /**
     * Decides whether role name, description and auth container end up visible. Mode 0 gives true
     * through useBreviaryGuild; mode 1 gives false unless forced; any other mode value gives true.
     */
    public boolean showRoleDesc() {
        if (useBreviaryGuild) return true;
        return mode != BREIVARY_GUILD_MODE;
    }

    public boolean showAuth() {
        return true;
    }

    /** Whether this group shows the certification line; the same answer as showAuth(). */
    public boolean isAuthEnabled() {
        return showAuth();
    }

    /**
     * Any id absent from the inflated layout leaves its field null, which is why most helpers
     * null-check before use.
     */
    private void findViews() {
        mLevelIcon = findViewById(ViewIds.levelIcon);
        mMysteryReportCardIcon = (ImageView) findViewById(ViewIds.mysteryReportCardIcon);
        mSpecialIcon = (ImageView) findViewById(ViewIds.specialIcon);

        mAuthContainer = findViewById(ViewIds.authContainer);
        mAuthUserView = findViewById(ViewIds.authUserView);

        mRoleGameIconView = findViewById(ViewIds.roleGameIcon);
        mRoleNameView = (TextView) findViewById(ViewIds.roleName);
        mDividerView = findViewById(ViewIds.divider);
        mRoleDescView = (TextView) findViewById(ViewIds.roleDesc);
        mWeaponNumView = (TextView) findViewById(ViewIds.weaponNum);
    }

    /**
     * The two values of mode as read from the role display mode resource.
     */
    public final static int COMMON_MODE = 0;
    public final static int BREIVARY_GUILD_MODE = 1;

    private void hideMedalViews() {
        if (mLevelIcon != null) {
            mLevelIcon.setVisibility(GONE);
        }
        if (mMysteryReportCardIcon != null) {
            mMysteryReportCardIcon.setVisibility(GONE);
        }
        if (mSpecialIcon != null) {
            mSpecialIcon.setVisibility(GONE);
        }
    }

    private void hideAllViews() {
        hideMedalViews();

        if (mRoleGameIconView != null) {
            mRoleGameIconView.setVisibility(GONE);
        }
        if (mAuthContainer != null) {
            mAuthContainer.setVisibility(GONE);
        }

        if (mAuthUserView != null) {
            mAuthUserView.setVisibility(GONE);
        }
        if (mRoleNameView != null) {
            mRoleNameView.setVisibility(GONE);
        }

        if (mDividerView != null) {
            mDividerView.setVisibility(GONE);
        }

        if (mRoleDescView != null) {
            mRoleDescView.setVisibility(GONE);
        }

        if (mWeaponNumView != null) {
            mWeaponNumView.setVisibility(GONE);
        }
    }

    /**
     * True when the auth view has header content for this profile and showAuth() allows it;
     * expects mAuthUserView to be present.
     */
    private boolean isAuthTitleVisible(UserProfile entity) {
        return !mAuthUserView.isHeaderEmpty(entity) && showAuth();
    }

    /**
     * Binds the profile before making the auth view and its container visible.
     */
    private void showAuthUser(UserProfile entity) {
        if (mAuthUserView != null) {
            mAuthUserView.bind(entity);
        }
        if (mAuthUserView != null) {
            mAuthUserView.setVisibility(VISIBLE);
        }
        if (mAuthContainer != null) {
            mAuthContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * hideAllViews runs first so views shown for a previous profile do not linger. Mode 1 shows
     * the auth badge and the compact info (game icon and weapon count), marking the profile
     * pending before binding. Any other mode shows the auth badge, then privilege title icons when
     * the profile has privileges and the level icon exists, otherwise the full role name,
     * description and game icon.
     */
    @Override
    public void updateView(Context context, UserProfile entity) {
        Log.d("ComRoleDescGroup", "updateView:"+entity.nickname+" , privilegeTitle:"+entity.privileges);
        hideAllViews();

        // Kept so onNewUserInfo can redraw the same profile later.
        this.entity = entity;
        if (mode == BREIVARY_GUILD_MODE) {
            if (isAuthTitleVisible(entity)) {
                entity.pending = true;
                showAuthUser(entity);
            }

            showSimpleInfo(entity);
        } else {
            if (isAuthTitleVisible(entity)) {
                mAuthUserView.setVisibility(VISIBLE);
                showAuthUser(entity);
            }
            if (entity.hasPrivileges() && mLevelIcon != null) {
                PrivilegeTitleHelper.updateTitleViews(mLevelIcon, mMysteryReportCardIcon, mSpecialIcon, entity);
            } else {
                showFullInfo(entity);
            }
        }
    }

    /**
     * Colors the first case-sensitive occurrence of pattern in the role name text currently shown,
     * so it must run after updateView has set that text. Example: name "AbcAbc" with pattern "Abc"
     * colors characters 0 to 3 only. An empty pattern, an empty name or no match leaves the text
     * unchanged.
     */
    public void highlightRoleName(int color, String pattern) {
        if (!TextUtils.isEmpty(pattern)) {
            String nickName = mRoleNameView.getText().toString();
            if (!TextUtils.isEmpty(nickName)) {
                SpannableStringBuilder sp = new SpannableStringBuilder(nickName);
                int start = nickName.indexOf(pattern);
                if (start != -1) {
                    sp.setSpan(new ForegroundColorSpan(color),
                            start,
                            start + pattern.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mRoleNameView.setText(sp);
                }
            }
        }
    }

    public void setRoleDescColor(int color) {
        if (mRoleDescView == null) return;
        mRoleDescView.setTextColor(color);
    }

    public void setRoleDescTextSize(int unit, float size) {
        if (mRoleDescView == null) return;
        mRoleDescView.setTextSize(unit, size);
    }

    public void setRoleNameMaxWidth(int width) {
        if (mRoleNameView == null) return;
        mRoleNameView.setMaxWidth(width);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mEventHandle.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mEventHandle.unregisterEvents();
    }

    /**
     * Hides the name when it is empty or when showOtherGameDesc rejects the game id; in the
     * rejecting case it returns before touching the auth container. Otherwise the last lines reset
     * name, description and auth container visibility from showRoleDesc(), overriding the earlier
     * choice for the name.
     */
    private void showRoleName(String roleName, int gameId) {
        if (mRoleNameView == null) return;
        if (TextUtils.isEmpty(roleName)) {
            mRoleNameView.setVisibility(GONE);
        } else {
            if (!showOtherGameDesc(gameId)) {
                mRoleNameView.setVisibility(GONE);
                return;
            }
            mRoleNameView.setVisibility(VISIBLE);

            mRoleNameView.setText(roleName);
        }

        View authContainer = findViewById(ViewIds.authContainer);
        if (authContainer != null) {
            authContainer.setVisibility(showRoleDesc() ? VISIBLE : GONE);
        }

        mRoleNameView.setVisibility(showRoleDesc() ? VISIBLE : GONE);
        mRoleDescView.setVisibility(showRoleDesc() ? VISIBLE : GONE);
    }

    /**
     * Checks in order: an id of 0 or less returns showOtherGameFlag; no current game returns
     * false; the current game's id returns true; a non-gather game returns false; the current sub
     * game returns true; otherwise, when the flag is set, the cached gather sub-game list decides.
     * Example: gameId 5 in a gather game whose current sub game is 5 returns true without reading
     * the flag.
     */
    private boolean showOtherGameDesc(int gameId) {
        if (gameId <= 0) {
            return showOtherGameFlag;
        }
        GameItem cGame = GameManager.getInstance().getCGameItem();
        if (cGame == null) return false;
        if (gameId == cGame.f_gameId) return true;
        if (!GameManager.isCFTypeGatherGame()) return false;
        GameItem playingGame = GameManager.getInstance().getCurrentSubGameItem();
        if (playingGame != null && gameId == playingGame.f_gameId) return true;
        if (!showOtherGameFlag) {
            return false;
        }
        if (roleList == null) {
            List subGameIds = GameManager.getInstance().getGatherSubGameIds();
            roleList = subGameIds == null ? new ArrayList() : subGameIds;
        }
        return roleList.contains(gameId);
    }

    /**
     * Sets the text only when it is non-empty, so an empty description keeps whatever text was
     * there; the final visibility comes from showRoleDesc() alone. gameId is only written to the
     * log.
     */
    private void showRoleDesc(String roleDesc, int gameId) {
        Log.d("ComRoleDescGroup", "showAttrDescVie desc:" + roleDesc + ", gameId:" + gameId + ", isShowRoleDesc:" + showRoleDesc() + ", mRoleDescView:" + mRoleDescView + ", mRoleNameView:" + mRoleNameView + ", mDividerView:" + mDividerView + ", isShowRoleDesc:" + showRoleDesc());
        if (mRoleDescView == null) return;
        if (TextUtils.isEmpty(roleDesc)) {
            mRoleDescView.setVisibility(GONE);
        } else {
            mRoleDescView.setVisibility(VISIBLE);

            mRoleDescView.setText(roleDesc);
        }
        mRoleDescView.setVisibility(showRoleDesc() ? VISIBLE : GONE);
    }

    /**
     * Shows the divider only when both name and description ended up visible, so it must run after
     * both have been set.
     */
    private void updateDivider() {
        if (mDividerView == null || mRoleDescView == null || mRoleNameView == null) return;

        if (mRoleNameView.getVisibility() == VISIBLE
                && mRoleDescView.getVisibility() == VISIBLE) {
            mDividerView.setVisibility(VISIBLE);
        } else {
            mDividerView.setVisibility(GONE);
        }
    }

    /**
     * A profile with vest equal to 1 passes an empty role name; the description follows in either
     * case, and the divider is settled last because it reads both results.
     */
    private void updateRoleViews(UserProfile entity) {
        if (entity.vest == 1) {
            showRoleName("", entity.gameId);
        } else {
            showRoleName(entity.roleName, entity.gameId);
        }
        showRoleDesc(entity.roleDesc, entity.gameId);
        updateDivider();
    }

    /**
     * Used in the non-privilege branch of the common mode; hideEmptyFields runs last so it can
     * hide what earlier steps showed.
     */
    private void showFullInfo(UserProfile entity) {
        updateRoleViews(entity);

        showGameIcon(entity);
        hideEmptyFields(entity);
    }

    /**
     * Acts only when the role name or description is empty: the divider is hidden then, along with
     * the name view when roleName is empty and the description view when roleDesc is empty.
     */
    private void hideEmptyFields(UserProfile entity) {
        if (TextUtils.isEmpty(entity.roleName) || TextUtils.isEmpty(entity.roleDesc)) {
            if (mDividerView != null) {
                mDividerView.setVisibility(GONE);
            }
            if (mRoleNameView != null && TextUtils.isEmpty(entity.roleName)) {
                mRoleNameView.setVisibility(GONE);
            }
            if (mRoleDescView != null && TextUtils.isEmpty(entity.roleDesc)) {
                mRoleDescView.setVisibility(GONE);
            }
        }
    }

    private void showSimpleInfo(UserProfile entity) {
        showWeaponCount(entity);
    }

    /**
     * Made visible and then hidden again whenever showRoleDesc() is true, so the icon appears,
     * filled from the profile, only when role text is suppressed. A null profile or missing icon
     * view leaves the icon as it was.
     */
    private void showGameIcon(UserProfile entity) {
        if (entity == null || mRoleGameIconView == null) {
            return;
        }
        mRoleGameIconView.setVisibility(VISIBLE);
        if (showRoleDesc()) {
            mRoleGameIconView.setVisibility(GONE);
        } else {
            mRoleGameIconView.setGameInfo(entity);
        }
    }

    /**
     * The game icon is handled first even when the count view is missing. The count shows only
     * when heroWeaponNumb is above 0: with 3 the text is formatted with 3 and shown, with 0 it is
     * cleared and hidden.
     */
    private void showWeaponCount(UserProfile entity) {
        showGameIcon(entity);

        if (mWeaponNumView == null) {
            return;
        }
        boolean weaponNumVisible = entity.heroWeaponNumb > 0;
        mWeaponNumView.setVisibility(VISIBLE);
        mWeaponNumView.setVisibility(weaponNumVisible ? VISIBLE : GONE);
        mWeaponNumView.setText(weaponNumVisible ? String.format("拥有%s件英雄武器", entity.heroWeaponNumb) : "");
    }

    public void setRoleDescViewSize(float size) {
        if (mRoleDescView == null) return;
        mRoleDescView.setTextSize(size);
    }

    /**
     * Overrides the mode-based default; nothing is redrawn here, so it takes effect at the next
     * updateView or show call.
     */
    public void setForceShowRoleDesc(boolean forceShowRoleDesc) {
        this.useBreviaryGuild = forceShowRoleDesc;
    }

    /**
     * Uses the current game's id, or 0 when there is none, for the description update.
     */
    public void showCurrentGameDesc(String roleDesc) {
        int gameId = 0;
        GameItem game = GameManager.getInstance().getCGameItem();
        if (game != null) {
            gameId = game.f_gameId;
        }
        showRoleDesc(roleDesc, gameId);
    }
}

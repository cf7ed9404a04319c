/*
 * Provides the abstract header shown at the top of a personal home page, plus a factory that picks
 * the concrete header for the current game and for whether the page belongs to the viewer.
 * Subclasses supply a layout and bind their views during construction. The hosting fragment is
 * attached later through attachFragment, and the listener callbacks for role, page data, panel and
 * tab changes then refresh the header. For some headers an optional touch filter lets touches that
 * hit nothing clickable fall through to the views behind. The header also builds the "more" bottom
 * menu from the page data's action JSON and routes each chosen action to blacklist, chat, remark
 * or report.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.common.util.NumberUtil;
import com.tencent.gamehelper.Drawables;
import com.tencent.gamehelper.dialog.CommonBottomDialog;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.MenuItem;
import com.tencent.gamehelper.dialog.OnItemClickListener;
import com.tencent.gamehelper.Strings;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.statistics.StatisticsUtil;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.utils.ClickUtil;
import com.tencent.gamehelper.utils.CommonUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装 主页-头部view
 */



public abstract class BaseHomeHeaderView extends FrameLayout implements HomePageBaseFragment.HeaderListener, HomePageBaseFragment.PanelListener, HomePageBaseFragment.SlideListener {

    /**
     * Set by attachFragment and null until then; showMoreMenu checks for null, and subclass click
     * handlers depend on it being set.
     */
    protected Context context;
    protected HomePageBaseFragment fragment;

    protected int gameId;
    protected long userId;
    protected long roleId;
    protected boolean showBackButton;
    protected String title;
    protected HomePagePresenter presenter;

    /**
     * Off by default; only the factory turns it on, and only for the photo-style headers.
     */
    private boolean touchFilterEnabled = false;

    /**
     * The fields are assigned before inflating, so initView can already read them, for example
     * showBackButton. Because initView runs inside this super constructor, a subclass field with
     * an initializer would be reset after initView and lose the view it was given.
     */
    public BaseHomeHeaderView(Context context, int gameId, long userId, long roleId, boolean showBackButton) {
        super(context);
        this.gameId = gameId;
        this.userId = userId;
        this.roleId = roleId;
        this.showBackButton = showBackButton;
        this.context = context;

        // Inflating with no parent drops the layout root's own XML layout params, and addView then
        // gives it this FrameLayout's defaults.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(view);
        initView(view);
    }

    public abstract int getLayoutId();
    public abstract void initView(View view);

    @Override
    public void onRoleChanged(RoleModel roleModel, boolean isAddRole) {}
    @Override
    public void onPageDataChanged(HomePageInfo pageData) {}
    @Override
    public void onFriendStateChanged(boolean isFriend) {}
    @Override
    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelState) {}
    @Override
    public void onVisibleChanged(boolean visible) {}
    public void onPageSelected(int page){}
    @Override
    public void onPanelStateChange(SlidingUpPanelLayout.PanelState stateInfo) {
        onPanelStateChanged(stateInfo);
    }
    @Override
    public void onSlide(View panel, float slideInfo) {}
    @Override
    public void onExpandChanged(boolean isExpanded) {}
    @Override
    public void onVisibilityChanged(boolean visible) {
        onVisibleChanged(visible);
    }
    @Override
    public void onPageInfoChanged(HomePageInfo model) {
        onPageDataChanged(model);
    }

    /**
     * view 绑定 fragment事件
     */
    public void onAttach(){

    }

    public void onBind(){

    }

    @Override
    public void onTabScrolled(View tabView, float positionOffset) {}

    public void applyTheme(Context context, int themeId) {

    }

    public View getAnchorView() {
        return null;
    }

    public int getGameId() {
        return gameId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Reuses the visibility hook so that a subclass can clear its state by treating the header as
     * hidden.
     */
    public void reset() {
        onVisibleChanged(false);
    }

    /**
     * The fragment is stored before the two hooks run, so onAttach and onBind can use it.
     */
    public void attachFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
        onAttach();
        onBind();
    }
    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Raw coordinates and getLocationOnScreen both measure from the screen origin, so the
     * comparison stays correct wherever the header sits in the window.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        RectF rect = getScreenRect(view);
        return rect.contains(x, y);
    }

    /**
     * The rectangle is built from the on-screen top-left corner and the view's width and height,
     * so scale or rotation on the view is not taken into account. For example, a 40x20 view at
     * screen (80,40) gives (80,40,120,60).
     */
    public static RectF getScreenRect(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        RectF rect = new RectF(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
        return rect;
    }

    /**
     * A leaf counts as a hit only when it is visible, the touch is inside it and it is clickable.
     */
    private boolean hitTestView(View view, MotionEvent event) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }

        if (!isTouchInside(view, event)) {
            return false;
        }
        return view.isClickable();
    }

    /**
     * A group counts as hit if it has a background or an unwrapped click listener anywhere in its
     * bounds. Otherwise it is a hit only when some visible child under the touch is hit, searched
     * depth first.
     */
    private boolean hitTestGroup(ViewGroup group, MotionEvent event) {
        if (group.getVisibility() != VISIBLE) {
            return false;
        }

        if (!isTouchInside(group, event)) {
            return false;
        }

        // Any background makes the whole group opaque to touches. If the header root itself has a
        // background, every touch inside the header passes the filter.
        if (group.getBackground() != null) {
            return true;
        }

        View.OnClickListener listener = CommonUtil.getOnClickListener(group);
        // Listeners of type ClickUtil.WrappedClickListener are ignored here, so a group holding
        // only such a listener still has to be hit through its children.
        if (listener != null && !(listener instanceof ClickUtil.WrappedClickListener)) {
            return true;
        }
        int count = group.getChildCount();
        for (int i=0;i<count;i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (hitTestGroup((ViewGroup) child, event)) {
                    return true;
                }
            } else {
                if (hitTestView(child, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the filter off, dispatch is the plain FrameLayout behaviour.
        if (!touchFilterEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        boolean handled = hitTestGroup(BaseHomeHeaderView.this, ev);
        if (handled) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Returning false leaves the event unconsumed, so the parent can pass it to views
            // beneath the header. On ACTION_DOWN this also means the header gets no further events
            // of that gesture.
            return false;
        }
    }

    /**
     * Chooses the "My" variant when userId equals roleId and the "Friend" variant otherwise.
     */
    public static BaseHomeHeaderView create(Context context, int gameId, long userId, long roleId, boolean showBackButton) {
        // In this branch the game id passed in is replaced by GameManager.getCGameId().
        if (GameManager.getCGameId() == 1006) {
             BaseHomeHeaderView headerView;
            if (userId == roleId) {
                headerView = new PhotoMyHomeHeaderView(context, GameManager.getCGameId(), userId, roleId, showBackButton);
            } else {
                headerView = new PhotoFriendHomeHeaderView(context, GameManager.getCGameId(), userId, roleId, showBackButton);
            }
            headerView.setTouchFilterEnabled(true);
            return headerView;
        }

        if (GameManager.getInstance().isGatherGame(gameId)) {
            BaseHomeHeaderView headerView;
            if (userId == roleId) {
                headerView = new PhotoMyHomeHeaderView(context, gameId, userId, roleId, showBackButton);
            } else {
                headerView = new PhotoFriendHomeHeaderView(context, gameId, userId, roleId, showBackButton);
            }
            headerView.setTouchFilterEnabled(true);
            return headerView;
        }

        // Only the photo-style headers above get the touch filter; the plain headers dispatch
        // every touch normally.
        if (userId == roleId) {
            return new MyHomeHeaderView(context, gameId, userId, roleId, showBackButton);
        }
        return new FriendHomeHeaderView(context, gameId, userId, roleId, showBackButton);
    }

    /**
     * 设置此参数会在分发事件时过滤不在点击范围的事件
     */
    public void setTouchFilterEnabled(boolean enabled) {
        touchFilterEnabled = enabled;
    }
    /**
     * Hears which action code of the more menu was tapped.
     */
    public interface OnActionListener {
        void onAction(int type);
    }

    /**
     * 此处弹出更多菜单，每个菜单项只取第一个 key
     */
    private static void showActionDialog(final Context context, JSONArray actions, final long myUserId, final long ouId, final long noShipTargetId, final OnActionListener callback) {
        // A null array, as left by a parse failure in showMoreMenu, shows no dialog at all.
        if (actions == null) {
            return;
        }
        CommonBottomDialog dialog = new CommonBottomDialog(context);
        // The friendship record is looked up for the page owner first, then for the secondary id
        // when the first lookup finds nothing.
        AppFriendShip ship = AppFriendShipManager.getInstance().getShip(ouId, myUserId);
        if (ship == null) {
            ship = AppFriendShipManager.getInstance().getShip(noShipTargetId, myUserId);
        }
        // Elements that are not JSON objects are skipped. Empty objects add no item, and the
        // dialog is still shown even when no item was added.
        for (int i = 0; i < actions.length(); ++i) {
            JSONObject item = actions.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MenuItem action = new MenuItem("");
            Iterator<String> ite = item.keys();
            if (ite.hasNext()) {
                String key = ite.next();
                // The key becomes the action code sent to the callback. For example, {"3":"Chat"}
                // adds an item labelled "Chat" that reports action 3.
                final int k = NumberUtil.parseInt(key);
                // Action 2 is hidden when a friendship record exists with f_type 2.
                if (k == 2 && ship != null && ship.f_type == 2) {
                    continue;
                }
                // Action 3 appears only when a friendship record exists whose f_type is neither 1
                // nor 2. For example, with no record at all, {"3":"Chat"} is dropped.
                if (k == 3 && (ship == null || ship.f_type == 1 || ship.f_type == 2)) {
                    continue;
                }
                action.setName(item.optString(key));
                action.setListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, MenuItem clickedItem) {
                        if (callback != null) {
                            callback.onAction(k);
                        }
                    }
                });
                dialog.addItem(action);
            }
        }
        dialog.show();
    }

    /**
     * 展开更多菜单
     */
    protected void showMoreMenu() {
        // The menu needs an attached fragment and non-empty page data; otherwise nothing happens.
        if (fragment == null) {
            return;
        }
        HomePageInfo info = fragment.getPageData();
        if (info == null || info.isEmpty()) {
            return;
        }
        JSONArray array = null;
        try {
            // If the JSON is malformed, array stays null and showActionDialog returns without
            // showing anything.
            array = new JSONArray(info.actionsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showActionDialog(context, array, info.getCurrentUserId(), info.userId, info.secondaryUserId, new OnActionListener() {
            @Override
            public void onAction(int type) {
                CustomDialogFragment dialog;
                // Codes that match no case, such as 0 or 8, do nothing.
                switch (type) {
                    // Adding to the blacklist takes two steps: this confirmation dialog appears
                    // first, and the fragment only blacklists the user after confirm is pressed.
                    case 2: {
                        dialog = new CustomDialogFragment();
                        dialog.setMessage(getResources().getString(Strings.blacklistConfirmMessage));
                        ImageView topImage = new ImageView(getContext());
                        topImage.setImageResource(Drawables.blacklistDialogImage);
                        dialog.setExtraView(topImage);
                        dialog.setConfirmText("确定");
                        dialog.setCancelText("取消");
                        dialog.setTitleText("提示");
                        dialog.setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                fragment.addToBlacklist(info.userId, "加入黑名单");
                            }
                        });
                        dialog.show(fragment.getChildManager(), "add_blacklist");
                        StatisticsUtil.report(560, 22802);
                        break;
                    }
                    case 3: {
                        fragment.startChat(info.userId, "");
                        break;
                    }
                    case 4: {
                        // The report screen opens only when the contact is already known to
                        // AppContactManager; the statistics event is sent either way.
                        AppContact userContact = AppContactManager.getInstance().getAppContact(info.userId);
                        StatisticsUtil.report(560, 22801);
                        if (userContact != null) {
                            ReportActivity.start(context, info.userId + "", 2, userContact.f_nickname);
                        }
                        break;
                    }
                    case 1: {
                        RemarkActivity.start(context, info.userId);
                        StatisticsUtil.report(560, 22803);
                        break;
                    }
                    case 5: {
                        // The avatar passed to the report is the "avatar" field of the first entry
                        // in the contact's avatar JSON array. It stays null if the string is
                        // empty, unparsable or has no object at index 0.
                        AppContact contact = AppContactManager.getInstance().getAppContact(info.userId);
                        if (contact != null) {
                            String avatar = null;
                            String avatarString = contact.f_avatars;
                            if (!TextUtils.isEmpty(avatarString)) {
                                try {
                                    JSONArray json = new JSONArray(avatarString);
                                    if (json.length() > 0) {
                                        JSONObject jo = json.optJSONObject(0);
                                        if (jo != null) {
                                            avatar = jo.optString("avatar");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ReportActivity.start(context, info.userId + "", 1, avatar);
                        }
                        break;
                    }
                    case 6: {
                        AppContact appContact = AppContactManager.getInstance().getAppContact(info.userId);
                        if (appContact != null) {
                            String commentId = null;
                            // A literal "null" string counts as having no signature. The toast's
                            // return leaves only this listener callback, not showMoreMenu.
                            if (TextUtils.isEmpty(appContact.f_signature) || "null".equals(appContact.f_signature)) {
                                TGTToast.showToast(AppContextHolder.getContext(),"TA还没有签名");
                                return;
                            }
                            commentId = appContact.f_signature;
                            ReportActivity.start(context, info.userId + "", 9, commentId);
                        }
                        break;
                    }
                    case 7: {
                        ReportActivity.start(context, info.userId + "", 8, info.userId + "");
                        break;
                    }
                }
            }
        });
    }

}

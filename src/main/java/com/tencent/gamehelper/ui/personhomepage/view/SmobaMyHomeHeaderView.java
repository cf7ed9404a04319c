/*
 * Builds the collapsible header of a personal home page, showing a name line, a server line, a
 * loading indicator and a role-switch control. initView binds the views and click handlers and
 * leaves the header invisible. The sliding-panel callbacks then show the header and refresh it
 * whenever the panel expands. Name and server text come from the fragment's page data and role
 * model, or from a role picked in NewCommonRoleSwitchDialog, which is routed into onRoleChanged.
 * GameManager.isNewCommon() and the page's game id decide which fields are shown. initView must
 * run before the other methods, since they use the views it finds without null checks.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.common.util.SafeClickListener;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.role.NewCommonRoleSwitchDialog;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 王者我的主页头部视图
 */
public class SmobaMyHomeHeaderView extends BaseHomeHeaderView implements View.OnClickListener {
    /**
     * Only one of navMenu and menuIcon is visible at a time; onAttach picks which one from
     * fragment.isActivityShowing().
     */
    private TitleNavMenu navMenu;
    private ImageView menuIcon;
    private TextView nameText;
    private TextView serverText;
    private ImageView roleSwitchIcon;
    private View progressView;
    private LinearLayout roleSwitchLayout;
    /**
     * Holds the role dialog while it is open; both the dismiss and cancel listeners set it back to
     * null.
     */
    private NewCommonRoleSwitchDialog roleSwitchDialog;
    private ImageView expandIcon;

    public SmobaMyHomeHeaderView(Context context, int gameId, long userId, long otherId, boolean hideTopLeftBack) {
        super(context, gameId, userId, otherId, hideTopLeftBack);
    }

    /**
     * In the non-new-common mode, hides the logo if the layout has one; findViewById may return
     * null here, so the view is checked first.
     */
    private void hideOldIcon() {
        if (!GameManager.isNewCommon()) {
            ImageView logoIV = findViewById(IdRes.home_logo_icon);
            if (logoIV != null) {
                logoIV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the name from the page data's nickname. The server line shows title when it is
     * non-empty, otherwise the role name, and is hidden when there is no role name.
     */
    private void updateHeaderInfo() {
        if (fragment != null && fragment.getPageData() != null) {
            nameText.setText(fragment.getPageData().ownerName);
        }

        if (fragment != null && fragment.getRoleModel() != null && !TextUtils.isEmpty(fragment.getRoleModel().f_roleName)) {
            serverText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                serverText.setText(title);
            } else {
                serverText.setText("" + fragment.getRoleModel().f_roleName);
            }
        } else {
            serverText.setVisibility(View.GONE);
        }

        // Runs after the block above, so its values win: on a new-common page whose gameId is
        // neither 0 nor 1002, the name becomes f_roleName and the server line becomes f_areaName,
        // even if title was set.
        if (fragment.getPageData() != null && GameManager.isNewCommon() && fragment.getPageData().chooseGameId != 0 && fragment.getPageData().chooseGameId != 1002 && null != fragment.getRoleModel() && serverText != null) {
            serverText.setText("" + fragment.getRoleModel().f_areaName);
            nameText.setText("" + fragment.getRoleModel().f_roleName);
            serverText.setVisibility(View.VISIBLE);
        }

        // Every refresh turns the loading indicator on; nothing in this class turns it off again.
        setLoadingVisible(View.VISIBLE);

        // The icons are fetched again through SkinResources on each refresh, not only once in
        // initView.
        menuIcon.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.home_header_back));
        roleSwitchIcon.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.home_header_role_switch));
    }

    /**
     * The GameItem carries only gameId. A role picked in the dialog becomes the account's current
     * role and is then passed to onRoleChanged with isSync false, so the header labels follow the
     * choice; a null role is ignored.
     */
    private void showRoleSwitchDialog() {
        GameItem gameItem = new GameItem();
        gameItem.f_gameId = gameId;
        roleSwitchDialog = new NewCommonRoleSwitchDialog(getContext(), gameItem, userId,
                new OnRoleSelectedListener() {
                    @Override
                    public void onRoleSelected(Role role) {
                        if (role != null) {
                            AccountMgr.getInstance().setCurrentRole(role);
                            // Only when gameId is 10014 is ON_ROLE_AREA_CHANGED posted, with role
                            // id, area id, userId, account type and uin in that order.
                            if (gameId == 10014) {
                                EventCenter.getInstance().postEventArgs(EventId.ON_ROLE_AREA_CHANGED, role.f_roleId, role.f_areaId, userId, role.f_accountType, role.f_uin);
                            }

                            onRoleChanged(RoleModel.getRoleModelFromRole(role), false);
                        }
                    }
                });
        roleSwitchDialog.setAnimationTopIn(true);
        roleSwitchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                roleSwitchDialog = null;
            }
        });

        roleSwitchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                roleSwitchDialog = null;
            }
        });
        // Preselects the role the page is already showing; without a fragment the dialog opens
        // with no preselection.
        if (fragment != null) {
            roleSwitchDialog.setCurrentSelectedRole(fragment.getRoleModel());
        }
        roleSwitchDialog.show();
    }

    /**
     * Any value other than View.VISIBLE, including INVISIBLE, hides the indicator with GONE.
     */
    public void setLoadingVisible(int visible) {
        if (visible == View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * In the old mode, only the server line changes, to the role name; a null model is ignored. In
     * the new-common mode, the name first becomes the contact's nickname. Then, on pages whose
     * gameId is neither 0 nor 1002, the server and role fields of currModel override it.
     */
    @Override
    public void onRoleChanged(RoleModel currModel, boolean isSync) {
        if (!GameManager.isNewCommon()) {
            if (currModel == null || serverText == null) {
                return;
            }
            serverText.setText("" + currModel.f_roleName);
        } else {
            if (nameText != null) {
                AppContact contact = AppContactManager.getInstance().getAppContact(userId);
                if (contact != null) {
                    nameText.setText(contact.f_nickname);
                }
            }

            if (fragment.getPageData() != null && GameManager.isNewCommon() && fragment.getPageData().chooseGameId != 0 && fragment.getPageData().chooseGameId != 1002 && null != currModel && serverText != null) {
                // A server name that is empty or the literal text "null" falls back to areaServer.
                if (!TextUtils.isEmpty(currModel.f_serverName) && !currModel.f_serverName.equals("null")) {
                    serverText.setText("" + currModel.f_serverName);
                } else {
                    serverText.setText("" + currModel.areaServer);
                }
                if (!TextUtils.isEmpty(currModel.f_roleName)) {
                    nameText.setText("" + currModel.f_roleName);
                } else {
                    // With no role name, the name is read from roleCardJSon's "data" object. On a
                    // JSONException the stack trace is printed and the nickname set above stays.
                    try {
                        JSONObject roleObj = new JSONObject(currModel.roleCardJSon).optJSONObject("data");
                        if (roleObj != null) {
                            nameText.setText(roleObj.optString("roleName"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                serverText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE keeps the icon's layout space. The icon is hidden while collapsed, and always when
     * gameId is 20004.
     */
    @Override
    public void onExpandChanged(boolean expanded) {
        if (roleSwitchIcon != null) {
            if (!expanded || gameId == 20004) {
                roleSwitchIcon.setVisibility(View.INVISIBLE);
            } else {
                roleSwitchIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only EXPANDED shows and refreshes the header; every other panel state hides the whole view
     * and swaps in the collapsed indicator.
     */
    @Override
    public void onPanelStateChange(SlidingUpPanelLayout.PanelState state) {
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            setVisibility(View.VISIBLE);
            updateHeaderInfo();

            if (expandIcon != null) {
                expandIcon.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.home_header_expanded));
            }
        } else {
            setVisibility(View.INVISIBLE);
            if (expandIcon != null) {
                expandIcon.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.home_header_collapsed));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsH.smoba_my_home_header_view;
    }

    /**
     * Each click is forwarded to the fragment, so the fragment must be set before any of these
     * views can be clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case IdRes.title_nav_menu:
                fragment.onDataReady();
                break;
            case IdRes.role_switch_icon:
                fragment.onSignatureChanged(null);
                break;
            case IdRes.back_icon:
                fragment.finishActivity();
            default:
                break;
        }
    }

    /**
     * Order matters: the views are found before hideOldIcon and onExpandChanged(false), which
     * start the role icon hidden. The header ends INVISIBLE until the panel reports EXPANDED.
     */
    @Override
    public void initView(View view) {
        navMenu = findViewById(IdRes.title_nav_menu);
        navMenu.refresh();
        menuIcon = findViewById(IdRes.back_icon);
        nameText = findViewById(IdRes.name_text);
        serverText = findViewById(IdRes.server_text);
        roleSwitchIcon = findViewById(IdRes.role_switch_icon);
        progressView = findViewById(IdRes.loading_view);
        hideOldIcon();
        roleSwitchLayout = findViewById(IdRes.role_switch_layout);
        // Taps on the role area open the dialog only in the new-common mode; in the old mode they
        // do nothing.
        roleSwitchLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (GameManager.isNewCommon()) {
                    showRoleSwitchDialog();
                }
            }
        });
        menuIcon.setOnClickListener(this);
        roleSwitchIcon.setOnClickListener(this);
        onExpandChanged(false);

        expandIcon = findViewById(IdRes.expand_icon);
        if (expandIcon != null) {
            expandIcon.setImageDrawable(SkinResources.getDrawable2(context, ResDrawables.home_header_collapsed));
        }

        // For gather games outside the new-common mode, the name starts as the contact's nickname.
        if (!GameManager.isNewCommon() && GameManager.isGatherGame()) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
            if (appContact != null) {
                nameText.setText(appContact.f_nickname);
            }
        }

        setVisibility(View.INVISIBLE);
    }

    /**
     * When navMenu is hidden, its click listener is cleared as well.
     */
    @Override
    public void onAttach() {
        if (fragment.isActivityShowing()) {
            menuIcon.setVisibility(View.GONE);
            navMenu.setVisibility(View.VISIBLE);
            navMenu.setOnClickListener(this);
        } else {
            menuIcon.setVisibility(View.VISIBLE);
            navMenu.setVisibility(View.GONE);
            navMenu.setOnClickListener(null);
        }
    }
}

/*
 * Shows role pickers for web pages hosted either in a WebViewFragment or directly in an X5WebView,
 * and reports the chosen role back to the page. Public entry points parse a JSON argument string
 * for gameId, userId and callback, move to the main thread, and build either a
 * RoleSwitchDispatcher or a bottom SlidingDrawer holding a RoleSwitchView. The dispatcher is
 * new-style when GameManager.isNewCommon() and popup-style otherwise. When the selected role
 * differs by f_roleId from the current one, the code records the page URL as report parameters. It
 * then calls the named JavaScript function with the JSON from buildParamsJson, or, with no
 * callback, notifies the fragment or updates GameRoleSwitchHandler keyed by the web view's
 * identity hash. Fragment-based flows keep the open dispatcher and the chosen role in the
 * fragment's roleSwitchDispatcher and currentRole fields.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.utils.UrlUtils;
import com.tencent.gamehelper.utils.ValueHolder;
import com.tencent.gamehelper.utils.WebViewJumper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.WrapSlidingDrawer;
import com.tencent.gamehelper.webview2.GHBrowserParams;
import com.tencent.gamehelper.webview2.GHBrowserView;
import com.tencent.gamehelper.webview2.X5WebView;
import com.tencent.gamehelper.webview2.logic.GameRoleSwitchHandler;
import com.tencent.smtt.sdk.WebView;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewRoleSwitcher {
	/**
	 * Builds a javascript: URL whose argument is inserted as raw text, so a JSON object string
	 * becomes an object literal. For example, method "onRole" and params {"roleId":1} load
	 * javascript:onRole({"roleId":1}).
	 */
	public static void callJavascript(WebView webView, String method, String params) {
		webView.loadUrl(String.format("javascript:%s(%s)", method, params));
	}

	/**
	 * 构建回调参数JSON字符串
	 */
	private static String buildParamsJson(Role role) {
		// putOpt skips null values, so absent account, game or role fields are left out of the
		// JSON instead of being written as null.
		JSONObject params = new JSONObject();
		try {
			Account account = AccountManager.getLoginAccount();
			if (account != null) {
				params.putOpt("userId", account.getUserId());
				params.putOpt("token", account.getToken());
			}
			GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
			if (gameItem != null) {
				params.putOpt("gameId", gameItem.f_gameId);
				// The game item's name is added only for non-gather games, and a role's f_gameName
				// below replaces it whenever a role is available.
				if (!GameManager.isGatherGame()) {
					params.putOpt("gameName", gameItem.f_gameName);
				}
			}
			// An explicit role wins; a null argument falls back to the account's current role, so
			// callbacks still describe some role when none was picked.
			Role currentRole = null;
			if (role != null) {
				currentRole = role;
			} else {
				currentRole = AccountMgr.getInstance().getCurrentRole();
			}
			if (currentRole != null) {
				params.putOpt("subGameId", currentRole.f_gameId);
				params.putOpt("roleId", currentRole.f_newOriginalRoleId);
				params.putOpt("roleName", currentRole.f_roleName);
				params.putOpt("roleLevel", currentRole.f_stringLevel);
				params.putOpt("areaId", currentRole.f_areaId);
				params.putOpt("areaName", currentRole.f_areaName);
				params.putOpt("serverId", currentRole.f_serverId);
				params.putOpt("serverName", currentRole.f_serverName);
				params.putOpt("isMainRole", currentRole.f_isMainRole ? 1 : 0);
				params.putOpt("uniqueRoleId", currentRole.f_roleId);
				params.putOpt("roleJob", currentRole.f_roleJob);
				params.putOpt("gameName", currentRole.f_gameName);
				params.putOpt("openid", currentRole.f_openId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params.toString();
	}


	/**
	 * 绑定顶部角色选择器
	 */
	public static void bindRoleSelector(View v, Intent intent, GameItem gameItem, Role role, long userId, WebViewFragment fragment) {
		final TextView titleView = (TextView)v.findViewById(IdRes.roleTitleId);
		final TextView subtitleView = (TextView)v.findViewById(IdRes.roleSubtitleId);
		final Context context = fragment.getContext();
		if (context == null) {
			return;
		}

		ViewGroup.LayoutParams params = titleView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// An intent extra "sub_game_ID" overrides the game item's id only when it is nonzero; with
		// neither present, gameId stays 0.
		int gameId = gameItem != null ? gameItem.f_gameId : 0;
		if (null != intent) {
			int temp = intent.getIntExtra("sub_game_ID", 0);
			if (temp != 0 ) {
				gameId = temp;
			}
		}

		// Resets the title to its closed state: down arrow, unless it is a CF-type gather game,
		// and not selected. Every dismiss and cancel listener below runs it, so the title state
		// follows the picker.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (!GameManager.isCFTypeGatherGame()) {
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinResources.getDrawable2(context, ResDrawables.arrow_down_black_d5), null);
				}
				titleView.setSelected(false);
			}
		};
		// 新的角色选择器
		if (GameManager.isNewCommon()) {
			GameItem gameItemById = GameManager.getInstance().getGameItemById(gameId);
			OnRoleSelectedListener roleSelectedListener = new OnRoleSelectedListener() {
				@Override
				public void onRoleSelected(final Role role) {
					fragment.onRoleSelected(role);
				}
			};
			DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					runnable.run();
				}
			};
			DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					runnable.run();
				}
			};
			// Both branches store the dispatcher on the fragment, and the click listener below
			// reads it at click time.
			fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, userId, gameItemById, role, roleSelectedListener, onDismissListener, onCancelListener);
		} else {
			RoleSwitchView.OnRoleSwitchListener roleSwitchListener = new RoleSwitchView.OnRoleSwitchListener() {
				@Override
				public void onRoleSelected(Role role) {
					fragment.onRoleSelected(role);
				}
			};

			PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					runnable.run();
				}
			};
			fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, roleSwitchListener, onDismissListener, userId, gameId, role, v);
		}
		fragment.roleSwitchDispatcher.refreshData();
		// The width change takes effect only when setLayoutParams is called at the end of this
		// method.
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (GameManager.isCFTypeGatherGame()) {
			titleView.setText(role != null ? role.getDesc() : "请选择游戏角色");
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp(context, 4.0F));
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResDrawables.cftype_arrow_icon, 0);
			subtitleView.setVisibility(View.GONE);
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResDimens.titleTextSize));
			titleView.setText(role != null ? role.f_roleName : "请选择游戏角色");
			subtitleView.setVisibility(View.VISIBLE);
			// A digits-only level such as "30" is wrapped with the roleLevelFormat string, while
			// text levels are shown as is. The server name is preferred, with the area name used
			// if it is empty. With no role, the subtitle is just " | ".
			String lv = role != null ? role.f_stringLevel : "";
			if (!TextUtils.isEmpty(lv) && TextUtils.isDigitsOnly(lv)) {
				lv = context.getString(ResStrings.roleLevelFormat, lv);
			}
			String area = role != null ? role.f_serverName : "";
			if(TextUtils.isEmpty(area)) {
				area = role != null ? role.f_areaName : "";
			}
			subtitleView.setText(area + " | " + lv);
			titleView.setCompoundDrawablePadding(DisplayUtils.dp(context, 3.0F));
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinResources.getDrawable2(context, ResDrawables.arrow_down_black_d5), null);
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragment != null && fragment.roleSwitchDispatcher != null) {
					// The title's selected flag records whether the picker is open: a click on an
					// open picker dismisses it, and a click on a closed one shows it with the
					// fragment's current role preselected.
					if (titleView.isSelected()) {
						if (!GameManager.isCFTypeGatherGame()) {
							titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinResources.getDrawable2(context, ResDrawables.arrow_down_black_d5), null);
						}
						fragment.roleSwitchDispatcher.dismiss();
						titleView.setSelected(false);
					} else {
						if (!GameManager.isCFTypeGatherGame()) {
							titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinResources.getDrawable2(context, ResDrawables.arrow_up_black), null);
						}
						fragment.roleSwitchDispatcher.setAnimationTopIn(true);
						fragment.roleSwitchDispatcher.show();
						fragment.roleSwitchDispatcher.setCurrentSelectedRole(fragment.currentRole);
						titleView.setSelected(true);
					}
				}
			}
		};
		titleView.setOnClickListener(onClickListener);
		subtitleView.setOnClickListener(onClickListener);
		titleView.setLayoutParams(params);
	}

	/**
	 * 绑定顶部角色选择器
	 */
	public static void bindRoleSelectorStub(View v, Intent intent, GameItem gameItem, Role role, long userId, WebViewFragment fragment) {
		// Applies only when GameManager.isDNFIP() is true; otherwise nothing is bound.
		if (!GameManager.isDNFIP()) {
			return;
		}
		final View rootView = fragment.getView();
		if (rootView == null) {
			return;
		}
		final Context context = fragment.getContext();
		ViewStub lazyStub = (ViewStub)rootView.findViewById(IdRes.lazyStubId);
		View containerView = null;
		TextView subtitleView = null;
		// The stub is present only before its first inflate, after which it is replaced in the
		// hierarchy, so later calls find the container and subtitle by id instead.
		if (lazyStub != null) {
			containerView = lazyStub.inflate();
			subtitleView = (TextView)containerView.findViewById(IdRes.subtitleTextId);
		} else {
			containerView = rootView.findViewById(IdRes.contentContainerId);
			subtitleView = (TextView)rootView.findViewById(IdRes.subtitleTextId);
		}
		if (containerView == null || subtitleView == null) {
			return;
		}

		int gameId = gameItem != null ? gameItem.f_gameId : 0;
		if (null != intent) {
			int temp = intent.getIntExtra("sub_game_ID", 0);
			if (temp != 0 ) {
				gameId = temp;
			}
		}

		// The subtitle view also serves as the open/closed flag: selected means the picker is
		// showing, and the dismiss listener clears it.
		final TextView titleView = subtitleView;
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				titleView.setSelected(false);
			}
		};
		RoleSwitchView.OnRoleSwitchListener roleSwitchListener = new RoleSwitchView.OnRoleSwitchListener() {
			@Override
			public void onRoleSelected(Role role) {
				fragment.onRoleSelected(role);
			}
		};
		PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				runnable.run();
			}
		};
		fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, roleSwitchListener, onDismissListener, userId, gameId, role, v);
		fragment.roleSwitchDispatcher.refreshData();
		if (role != null && !TextUtils.isEmpty(role.getDesc())) {
			subtitleView.setText(role.getDesc());
		} else {
			subtitleView.setText("当前没有绑定游戏角色");
		}
		containerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (titleView.isSelected()) {
					fragment.roleSwitchDispatcher.dismiss();
					titleView.setSelected(false);
				} else {
					fragment.roleSwitchDispatcher.setAnimationTopIn(true);
					fragment.roleSwitchDispatcher.show();
					fragment.roleSwitchDispatcher.setCurrentSelectedRole(fragment.currentRole);
					titleView.setSelected(true);
				}
			}
		});
	}


	private static void applyRoleSwitch(com.tencent.gamehelper.webview2.X5WebView x5WebView, Role currentRole) {
		// Role info is keyed by the web view's identity hash, so only state registered under this
		// view's hash is updated.
		GameRoleSwitchHandler.updateRoleInfo(x5WebView.getIdentityHash(), currentRole);
	}

	/**
	 * 切换角色
	 */
	public static void switchRoleFromFragment(WebViewFragment fragment, Role role, String params) {
		// Parsing and picker creation both happen on the main thread.
		MainThreadHandler.runOnMainThread(() -> switchRoleFromFragmentJson(role, params, fragment));
	}

	/**
	 * 切换角色
	 */
	public static void switchRoleFromWeb(com.tencent.gamehelper.webview2.X5WebView x5WebView, Role role, String params) {
		MainThreadHandler.runOnMainThread(() -> switchRoleFromWebJson(role, params, x5WebView));
	}

	static void switchRoleAndNotify(com.tencent.gamehelper.webview2.X5WebView x5WebView, Role currentRole, String callback) {
		// Without a callback, the role is pushed into GameRoleSwitchHandler; with one, only the
		// JavaScript function receives the role JSON.
		if (TextUtils.isEmpty(callback)) {
			MainThreadHandler.runOnMainThread(() -> applyRoleSwitch(x5WebView, currentRole));
		} else {
			String json = buildParamsJson(currentRole);
			callJavascript(x5WebView, callback, json);
		}
	}

	private static void reportAndSwitchRole(Role currentRole, com.tencent.gamehelper.webview2.X5WebView x5WebView, ValueHolder holder, String callback, Role role2) {
		// Re-picking the role that was current on opening does nothing, with no report and no
		// switch.
		if (currentRole != null && role2 != null && currentRole.f_roleId == role2.f_roleId) {
			return;
		}
		Properties params = new Properties();
		params.put("url", UrlUtils.stripQuery(x5WebView.getUrl()));
		((RoleSwitchDispatcher) holder.value).setReportParams("webview", params);
		switchRoleAndNotify(x5WebView, role2, callback);
	}

	private static void showRoleSwitchDialog(com.tencent.gamehelper.webview2.X5WebView x5WebView, int gameId, Role role, String callback, long userId, View anchor) {
		// Created before the dispatcher so the selection listeners can reach it through
		// holder.value once it is assigned below.
		ValueHolder holder = new ValueHolder();
		Context context = x5WebView.getContext();
		if (context == null) {
			return;
		}
		// 新的角色选择器
		if (GameManager.isNewCommon()) {
			GameItem gameItemById = GameManager.getInstance().getGameItemById(gameId);
			OnRoleSelectedListener roleSelectedListener = new OnRoleSelectedListener() {
				@Override
				public void onRoleSelected(final Role role2) {
					reportAndSwitchRole(role, x5WebView, holder, callback, role2);
				}
			};
			// Null dismiss and cancel listeners: this picker has no title view whose state needs
			// resetting.
			holder.value = new RoleSwitchDispatcher(context, userId, gameItemById, role, roleSelectedListener, null, null);
		} else {
			RoleSwitchView.OnRoleSwitchListener callbackRef = new RoleSwitchCallback(role, x5WebView, holder, callback);
			holder.value = new RoleSwitchDispatcher(context, callbackRef, null, userId, gameId, role, anchor);
		}
		((RoleSwitchDispatcher) holder.value).setAnimationTopIn(true);
		((RoleSwitchDispatcher) holder.value).show();
	}

	/**
	 * 角色改变时回调js
	 */
	private static void switchRoleAndCallback(WebViewFragment webFragment, Role role, String callback) {
		// With no callback, only the fragment is notified; with one, only the page's JavaScript
		// function is called, not the fragment.
		if (TextUtils.isEmpty(callback)) {
			// 通知页面
			webFragment.onRoleSelected(role);
		} else {
			String params = buildParamsJson(role);
			callJavascript(webFragment.webView, callback, params);
		}
	}

	/**
	 * webview参数打开参数
	 */
	public static void openWebPageWithParams(String params, Role role, GameItem gameItem, Activity activity) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			// Missing keys take defaults: empty url, backType 0, roleSwitchType 0, subGameId 0 and
			// noTitleBar false.
			String url = jsonObject.optString("url", "");
			int backType = jsonObject.optInt("backType", 0);
			int roleSwitchType = jsonObject.optInt("roleSwitchType", 0);
			int gameId = jsonObject.optInt("subGameId", 0);
			boolean noTitleBar = jsonObject.optBoolean("noTitleBar", false);

			boolean isRoleBound = false;
			String roleId = "";
			if (role != null) {
				RoleManager roleManager = RoleManager.getInstance();
				// A role found in RoleManager counts as bound. If subGameId was absent, the bound
				// role supplies the sub-game id.
				Role bindRole = roleManager.getRoleByRoleId(role.f_roleId);
				isRoleBound = bindRole != null;
				roleId = String.valueOf(role.f_roleId);
				if (gameId == 0 && bindRole != null) {
					gameId = bindRole.f_gameId;
				}
			}

			String title = jsonObject.optString("title");

			PageOpenParams pageParams = new PageOpenParams();
			pageParams.context = activity;
			pageParams.url = url;
			if (!TextUtils.isEmpty(title)) {
				pageParams.title = title;
			}

			pageParams.gameId = gameItem != null ? gameItem.f_gameId : GameRegistry.getGameId();
			pageParams.needSwitchRole = true;
			// backType 0, which is also the default, sets deleted to true.
			pageParams.deleted = backType == 0;
			// The role id is passed only when the role is not found in RoleManager; a bound role
			// sends an empty id.
			pageParams.roleId = isRoleBound ? "" : roleId;
			pageParams.summonerName = true;
			pageParams.log = true;
			pageParams.subGameId = gameId;
			pageParams.noTitleBar = noTitleBar;
			pageParams.needCheckRole = jsonObject.optInt("needCheckRole", 0) == 1;

			// Role switching is enabled only for a nonzero roleSwitchType. For example,
			// {"url":"u","roleSwitchType":2} opens the page with switchRole true and
			// roleSwitchType 2.
			if (roleSwitchType != 0) {
				pageParams.switchRole = true;
				pageParams.roleSwitchType = roleSwitchType;
			} else {
				pageParams.switchRole = false;
			}

			WebViewJumper.jumpToWebView(pageParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示底部切换角色
	 */
	public static void showBottomRoleSwitch(WebViewFragment fragment, Role role, String params) {
		MainThreadHandler.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				View v = fragment.getView();
				if (v == null) {
					return;
				}
				SlidingDrawer drawer;
				long currUserId = AccountManager.getUserIdAsLong();
				long userId = 0;
				String callback = null;
				int gameId = 0;
				try {
					JSONObject params2 = new JSONObject(params);
					gameId = params2.optInt("gameId", 0);
					// userId defaults to the logged-in user. If parsing fails, userId stays 0 and
					// gameId stays 0, so one of the two checks below stops the method.
					userId = params2.optLong("userId", currUserId);
					callback = params2.optString("callback", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (userId != currUserId) {
					TGTToast.showDebugToast("底部角色切换-暂不支持非登录账号切换角色");
					return;
				}
				if (gameId == 0) {
					TGTToast.showDebugToast("底部角色切换-没有配置gameId");
					return;
				}
				// The drawer is built from the stub only on the first call; later calls just make
				// the existing drawer visible again.
				drawer = (SlidingDrawer)v.findViewById(IdRes.drawerId);
				if (drawer == null) {
					ViewStub stub = (ViewStub)v.findViewById(IdRes.drawerStubId);
					stub.setLayoutResource(ResLayouts.roleSwitchDrawer);
					View inflatedView = stub.inflate();
					drawer = (SlidingDrawer)inflatedView.findViewById(IdRes.drawerId);
					RoleSwitchView switchView = new RoleSwitchView(fragment.getContext(), userId, gameId);
					ViewGroup drawerContainer = (FrameLayout)inflatedView.findViewById(IdRes.drawerContainerId);
					drawerContainer.addView(switchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
							.WRAP_CONTENT));
					switchView.refreshRoles();
					String finalCallback = callback;
					SlidingDrawer finalDrawer = drawer;
					switchView.setRoleSwitchListener(new RoleSwitchView.OnRoleSwitchListener() {
						@Override
						public void onRoleSelected(final Role role2) {
							// A null selection is never treated as a switch, but the drawer still
							// toggles for every selection.
							boolean isNotSameRole = role2 != null;
							if (role != null && role2 != null && role.f_roleId == role2.f_roleId) {
								isNotSameRole = false;
							}
							if (isNotSameRole) {
								Properties properties = new Properties();
								properties.put("url", fragment.getUrlWithoutQuery());
								switchView.setReportSource("webview", properties);
								switchRoleAndCallback(fragment, role2, finalCallback);
							}
							finalDrawer.toggle();
						}
					});
					switchView.refreshRoles();
					// The new drawer starts closed, so the first call only adds it to the view.
					drawer.close();
				} else {
					drawer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 显示底部切换角色
	 */
	public static void showBottomRoleSwitchWeb(GHBrowserView browserView, Role role, String params, GHBrowserParams browserParams) {
		MainThreadHandler.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				SlidingDrawer drawer;
				long currUserId = AccountManager.getUserIdAsLong();
				long userId = 0;
				String callback = null;
				int gameId = 0;
				try {
					JSONObject params2 = new JSONObject(params);
					gameId = params2.optInt("gameId", 0);
					userId = params2.optLong("userId", currUserId);
					// Without a fallback, optString returns "" for a missing key, which the
					// isEmpty check below treats as no callback.
					callback = params2.optString("callback");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (userId != currUserId) {
					TGTToast.showDebugToast("底部角色切换-暂不支持非登录账号切换角色");
					return;
				}
				if (gameId == 0) {
					TGTToast.showDebugToast("底部角色切换-没有配置gameId");
					return;
				}

				// The drawer lives in the browser's overlay container, so repeated calls reuse it
				// there instead of inflating another.
				drawer = (SlidingDrawer)browserView.getOverlayContainer().findViewById(IdRes.drawerId);
				if (drawer == null) {
					X5WebView x5WebView = browserView.getWebView();
					WrapSlidingDrawer root = (WrapSlidingDrawer)LayoutInflater.from(x5WebView.getContext())
							.inflate(ResLayouts.roleSwitchDrawer, null);
					browserView.addOverlayView(root);
					RoleSwitchView switchView = new RoleSwitchView(x5WebView.getContext(), userId, gameId);
					ViewGroup drawerContainer = (FrameLayout)root.findViewById(IdRes.drawerContainerId);
					drawerContainer.addView(switchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
							.WRAP_CONTENT));
					switchView.refreshRoles();
					String finalCallback = callback;
					SlidingDrawer finalDrawer = root;
					switchView.setRoleSwitchListener(new RoleSwitchView.OnRoleSwitchListener() {
						@Override
						public void onRoleSelected(Role role2) {
							boolean isNotSameRole = role2 != null;
							if (role != null && role2 != null && role.f_roleId == role2.f_roleId) {
								isNotSameRole = false;
							}
							if (isNotSameRole) {
								Properties properties = new Properties();
								properties.put("url", browserParams.getOriginalUrl());
								switchView.setReportSource("webview", properties);
								// Unlike the fragment version, role info is always updated on a
								// real switch, and the JavaScript callback is called in addition
								// when one is named.
								if (!TextUtils.isEmpty(finalCallback)) {
									String resultParams = buildParamsJson(role2);
									callJavascript(x5WebView, finalCallback, resultParams);
								}
								GameRoleSwitchHandler.updateRoleInfo(x5WebView.getIdentityHash(), role2);
							}
							finalDrawer.toggle();
						}
					});
					switchView.refreshRoles();
					root.close();
				} else {
					drawer.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	private static void switchRoleFromWebJson(Role role, String params, com.tencent.gamehelper.webview2.X5WebView x5WebView) {
		long userId = 0;
		int gameId = 0;
		String callback = null;
		// The game id comes from the role, or, for CF-type gather games with no role, from the
		// current sub-game or a fixed fallback; otherwise it stays 0 unless the JSON supplies
		// gameId.
		if (null != role) {
			gameId = role.f_gameId;
		} else {
			if (GameManager.isCFTypeGatherGame()) {
				GameItem temp2 = AccountMgr.getInstance().getCurrentSubGame();
				if (null != temp2) {
					gameId = temp2.f_gameId;
				} else {
					gameId = 10011;
				}
			}
		}
		userId = AccountManager.getUserIdAsLong();
		// Empty params keep these defaults, and a parse error keeps any values read so far.
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject params2 = new JSONObject(params);
				gameId = params2.optInt("gameId", gameId);
				userId = params2.optLong("userId", AccountManager.getUserIdAsLong());
				callback = params2.optString("callback", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// No anchor view is passed, so the dispatcher receives a null anchor.
		dispatchRoleSwitchWeb(x5WebView, role, null, userId, gameId, callback);
	}


	/**
	 * Same game-id and JSON defaults as switchRoleFromWebJson, but the result is dispatched
	 * through the fragment.
	 */
	private static void switchRoleFromFragmentJson(Role role, String params, WebViewFragment fragment) {
		long userId = 0;
		int gameId = 0;
		String callback = null;
		if (null != role) {
			gameId = role.f_gameId;
		} else {
			if (GameManager.isCFTypeGatherGame()) {
				GameItem temp2 = AccountMgr.getInstance().getCurrentSubGame();
				if (null != temp2) {
					gameId = temp2.f_gameId;
				} else {
					gameId = 10011;
				}
			}
		}
		userId = AccountManager.getUserIdAsLong();
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject params2 = new JSONObject(params);
				gameId = params2.optInt("gameId", gameId);
				userId = params2.optLong("userId", AccountManager.getUserIdAsLong());
				callback = params2.optString("callback", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		dispatchRoleSwitch(fragment, role, null, userId, gameId, callback);
	}

	/**
	 * 显示角色下拉框
	 */
	public static void dispatchRoleSwitch(WebViewFragment fragment, Role role, View v, long userId, int gameId, String callback) {
		MainThreadHandler.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Context context = fragment.getContext();
				if (context == null) {
					return;
				}
				RoleSwitchDispatcher dispatcher;
				// 新的角色选择器
				if (GameManager.isNewCommon()) {
					GameItem gameItemById = GameManager.getInstance().getGameItemById(gameId);
					OnRoleSelectedListener roleSelectedListener = new OnRoleSelectedListener() {
						@Override
						public void onRoleSelected(final Role role2) {
							// The listener acts only while the fragment still holds a dispatcher.
							// Clearing it after the first selection makes any later callbacks from
							// the same picker do nothing, and the chosen role becomes the
							// fragment's currentRole.
							if (fragment != null && fragment.roleSwitchDispatcher != null) {
								Properties params = new Properties();
								params.put("url", fragment.getUrlWithoutQuery());
								fragment.roleSwitchDispatcher.setReportParams("webview", params);
								switchRoleAndCallback(fragment, role2, callback);
								fragment.roleSwitchDispatcher = null;
								fragment.currentRole = role2;
							}
						}
					};
					dispatcher = new RoleSwitchDispatcher(context, userId, gameItemById, role, roleSelectedListener, null, null);
				} else {
					RoleSwitchView.OnRoleSwitchListener onRoleSwitchListener = new RoleSwitchView.OnRoleSwitchListener() {
						@Override
						public void onRoleSelected(Role role2) {
							if (fragment != null && fragment.roleSwitchDispatcher != null) {
								Properties params = new Properties();
								params.put("url", fragment.getUrlWithoutQuery());
								fragment.roleSwitchDispatcher.setReportParams("webview", params);
								switchRoleAndCallback(fragment, role2, callback);
								fragment.roleSwitchDispatcher = null;
								fragment.currentRole = role2;
							}
						}
					};
					dispatcher = new RoleSwitchDispatcher(context, onRoleSwitchListener, null, userId, gameId, role, v);
				}
				// Stored on the fragment before show(), so the selection listeners find a non-null
				// dispatcher.
				fragment.roleSwitchDispatcher = dispatcher;
				dispatcher.setAnimationTopIn(true);
				dispatcher.show();
			}
		});
	}

	public static void dispatchRoleSwitchWeb(com.tencent.gamehelper.webview2.X5WebView x5WebView, Role role, View v, long userId, int gameId, String callback) {
		// Posts to the main thread because showRoleSwitchDialog builds and shows UI.
		MainThreadHandler.runOnMainThread(() -> showRoleSwitchDialog(x5WebView, gameId, role, callback, userId, v));
	}
}

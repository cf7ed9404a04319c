/*
 * Supplies the chat and role-selection module with the app's own implementations by passing
 * anonymous adapters to ChatProviders' static setters, one setter per area in install. Most
 * adapters forward each call straight to an app class such as GameRoleSelectHelper,
 * RoleSwitchDispatcher, MessageReceiver or a net scene. The behavior therefore lives in those
 * classes; this code only decides which app method answers which ChatProviders method. No state is
 * shared between adapters, and the factory methods build fresh helpers or scenes on every call.
 */
package com.tencent.gamehelper.bridge;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.game.pluginmanager.ServiceNotificationHelper;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.global.GlobalConfig;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ChatMessageScene;
import com.tencent.gamehelper.netscene.CustomOfflineMessageScene;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.OfficialMessageScene;
import com.tencent.gamehelper.netscene.RoleInfoScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.service.IMCoreAssistantService;
import com.tencent.gamehelper.ui.contact.CircleContactFragment;
import com.tencent.gamehelper.ui.contact.GameRoleSelectHelper;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.league.LeagueFragmentFactory;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.gamehelper.webview.WebViewUtil;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App 功能桥接类
 * 
 * 向 ChatProviders 注册 App 层的功能实现。
 */
public class AppFeatureBridge {

    /**
     * 安装所有 App 功能实现
     *
     * @param context 上下文
     */
    public static void install(Context context) {
        registerGameInfoProvider();
        registerPluginHooks();
        registerNoOpCallback(context);
        registerLoginResetHook();
        registerLeagueFragmentFactory();
        registerCircleFragmentFactory();
        registerRoleSwitchFactory();
        registerRoleRequestFactory();
        registerMessageHandlers();
    }

    private static void registerRoleRequestFactory() {
        ChatProviders.setRequestFactory(new ChatProviders.ChatRequestFactory() {
            @Override
            public BaseNetScene createRequest(long userId, String gameId) {
                // Every request is a new GetUserInfo for the given user and game, with the second
                // and third constructor arguments fixed at zero.
                return new GetUserInfo(userId, 0L, 0, gameId);
            }
        });
    }

    private static void registerNoOpCallback(final Context context) {
        // The anonymous class overrides nothing, so every ChatCallback method keeps the
        // interface's default behavior; the context is not used.
        ChatProviders.setCallback(new ChatProviders.ChatCallback() {
        });
    }

    private static ChatProviders.RoleListAdapter createRoleAdapter(
            final Context context, final List items, final View.OnClickListener listener) {
        // A new RoleAdapter is built for each call, and every RoleListAdapter method forwards to
        // it, so item views, counts and observers all come from that adapter. getRole maps to its
        // getSelectedRole.
        final GameRoleSelectHelper.GameRoleSelectDialog.RoleAdapter internalAdapter =
                new GameRoleSelectHelper.GameRoleSelectDialog.RoleAdapter(context, items, listener);
        return new ChatProviders.RoleListAdapter() {
            @Override
            public boolean isEnabled(int position) {
                return internalAdapter.isEnabled(position);
            }

            @Override
            public boolean isEmpty() {
                return internalAdapter.isEmpty();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                internalAdapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                internalAdapter.unregisterDataSetObserver(observer);
            }

            @Override
            public int getViewTypeCount() {
                return internalAdapter.getViewTypeCount();
            }

            @Override
            public long getItemId(int position) {
                return internalAdapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return internalAdapter.hasStableIds();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return internalAdapter.getView(position, convertView, parent);
            }

            @Override
            public int getItemViewType(int position) {
                return internalAdapter.getItemViewType(position);
            }

            @Override
            public int getCount() {
                return internalAdapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return internalAdapter.getItem(position);
            }

            @Override
            public Role getRole() {
                return internalAdapter.getSelectedRole();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return internalAdapter.areAllItemsEnabled();
            }
        };
    }

    private static void registerLeagueFragmentFactory() {
        ChatProviders.setMenuFactory(new ChatProviders.ChatMenuFactory() {
            @Override
            public BaseFragment createMenuFragment(MenuInfo menuInfo) {
                // Which fragment a menu entry gets is decided entirely by LeagueFragmentFactory.
                return LeagueFragmentFactory.createFragment(menuInfo);
            }
        });
    }

    private static void registerCircleFragmentFactory() {
        ChatProviders.setFragmentFactory(new ChatProviders.ChatFragmentFactory() {
            @Override
            public Fragment createFragment(JSONObject params) {
                // Builds a view-pager WebViewFragment for the current game, with uri defaulting to
                // "" and type to 6. The incoming type maps 10003 to 1, 10004 to 6, 10009 to 3 and
                // 10032 to 5, so a message of type 10009 gives 3. Any other type, or a missing one
                // (optInt gives 0), keeps 6, and a missing uri gives "" from optString.
                String uri = "";
                int type = 6;
                if (params != null) {
                    uri = params.optString("uri");
                    int msgType = params.optInt("type");
                    if (msgType == 10003) {
                        type = 1;
                    } else if (msgType == 10004) {
                        type = 6;
                    } else if (msgType == 10009) {
                        type = 3;
                    } else if (msgType == 10032) {
                        type = 5;
                    }
                }
                WebViewFragment fragment = new WebViewFragment();
                fragment.setViewPagerTab(true);
                WebViewUtil.createFragmentArgs(
                        AccountMgr.getInstance().getCurrentGameId(), "", type, uri, fragment);
                return fragment;
            }

            @Override
            public Fragment createDefaultFragment() {
                // Returns a new CircleContactFragment on every call.
                return CircleContactFragment.newInstance();
            }
        });
    }

    private static void registerGameInfoProvider() {
        ChatProviders.setPageInfo(new ChatProviders.ChatPageInfo() {
            @Override
            public int getPageType() {
                // Page type and title are read from GlobalConfig's server port and host each time
                // they are asked for.
                return GlobalConfig.getServerPort();
            }

            @Override
            public String getPageTitle() {
                return GlobalConfig.getServerHost();
            }
        });
    }

    private static void registerRoleSwitchFactory() {
        ChatProviders.setUiFactory(new ChatProviders.ChatUiFactory() {
            @Override
            public ChatProviders.RoleListAdapter createAdapter(
                    Context context, List items, View.OnClickListener listener) {
                return createRoleAdapter(context, items, listener);
            }

            @Override
            public ChatProviders.ChatView createHeaderView(
                    final Context context, final long gameId, final long userId) {
                // Each header view owns its own GameRoleSelectHelper for the given game and user.
                // Every method of the returned ChatView forwards to exactly one helper method, so
                // changing a ChatView method's effect means changing which helper call it makes.
                final GameRoleSelectHelper helper = new GameRoleSelectHelper(context, gameId, userId);
                return new ChatProviders.ChatView() {
                    @Override
                    public void bindContact(OnRoleSelectedListener listener) {
                        helper.setOnRoleSelectListener(listener);
                    }

                    @Override
                    public void setState(boolean expanded, String message,
                            boolean requireAll, boolean loadMore) {
                        helper.requestRoles(expanded, message, requireAll, loadMore);
                    }

                    @Override
                    public void hide() {
                        helper.showDialog();
                    }

                    @Override
                    public void bindRole(Role role) {
                        helper.setSelectRole2(role);
                    }

                    @Override
                    public void showMessage(String message) {
                        helper.setTitle2(message);
                    }

                    @Override
                    public void trackEvent(String source, Properties properties) {
                        helper.setReportInfo(source, properties);
                    }

                    @Override
                    public void refresh() {
                        helper.showRoleDialog();
                    }
                };
            }

            @Override
            public ChatProviders.ChatView createFooterView(Context context) {
                // Builds the same helper-backed view as createHeaderView, passing the logged-in
                // user's id from AccountManager as the first id and 0L as the second.
                return createHeaderView(context, AccountManager.getUserIdAsLong(), 0L);
            }

            @Override
            public BaseNetScene createScene(long userId) {
                // A new RoleInfoScene per call; results reach ComplexRoleManager.updateRoles
                // unchanged through onResult below.
                return new RoleInfoScene(userId);
            }

            @Override
            public void onResult(int errorCode, boolean loading, boolean completed,
                    SceneResultListener listener) {
                ComplexRoleManager.getInstance().updateRoles(
                        errorCode, loading, completed, listener);
            }

            @Override
            public ChatProviders.ChatDialog createDialog(
                    final Context context, final long userId, final GameItem game,
                    final Role role, final OnRoleSelectedListener listener,
                    final DialogInterface.OnDismissListener dismissListener,
                    final DialogInterface.OnCancelListener cancelListener) {
                // One RoleSwitchDispatcher is created per dialog and receives every argument,
                // including both listeners. The returned ChatDialog forwards setEnabled, dismiss
                // and show to one dispatcher method each.
                final RoleSwitchDispatcher dispatcher = new RoleSwitchDispatcher(
                        context, userId, game, role, listener, dismissListener, cancelListener);
                return new ChatProviders.ChatDialog() {
                    @Override
                    public void setEnabled(boolean enabled) {
                        dispatcher.setAnimationTopIn(enabled);
                    }

                    @Override
                    public void dismiss() {
                        dispatcher.refreshData();
                    }

                    @Override
                    public void show() {
                        dispatcher.show();
                    }
                };
            }
        });
    }

    private static void registerLoginResetHook() {
        ChatProviders.setOpener(new ChatProviders.ChatOpener() {
            @Override
            public void open(Context context) {
                // Opening only starts LoginStateManager.startWxTokenRefresh; the context is
                // unused.
                LoginStateManager.startWxTokenRefresh();
            }
        });
    }

    private static void registerPluginHooks() {
        ChatProviders.setEntryHandler(new ChatProviders.ChatEntryHandler() {
            @Override
            public boolean isEnabled(Context context) {
                // Entry is enabled only while ProcessUtil reports the app in the foreground.
                return ProcessUtil.isAppInForeground(context);
            }

            @Override
            public void openChat(Context context, String webViewPath) {
                // A non-empty path is saved synchronously under alarmwebview_intent before the
                // launch, so it is already stored when the new task starts. An empty or null path
                // leaves any previously stored value in place.
                if (!TextUtils.isEmpty(webViewPath)) {
                    MmkvPrefs.getDefault().putStringSync("alarmwebview_intent", webViewPath);
                }
                Intent intent = new Intent(context, WelcomeActivity.class);
                // NEW_TASK allows starting from a non-activity context such as a service. Together
                // with CLEAR_TASK it clears the existing task, so WelcomeActivity starts as its
                // root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void attachService(Service service) {
                // Makes the given service foreground through ServiceNotificationHelper, with a
                // fixed id and IMCoreAssistantService as the class argument.
                ServiceNotificationHelper.configureForeground(
                        1948, service, IMCoreAssistantService.class);
            }
        });
    }

    private static void registerMessageHandlers() {
        ChatProviders.setJsonHandler(new ChatProviders.ChatJsonHandler() {
            @Override
            public boolean checkJson(JSONObject record, int status, boolean offline) {
                // Every ChatJsonHandler method forwards to MessageReceiver or to a net scene, and
                // no state is kept between calls.
                return MessageReceiver.checkRoleFilter(record, status, offline);
            }

            @Override
            public void reportEvent(Context context, String channelId,
                    String channelName, JSONObject attrs) {
                MessageReceiver.handleTextPush(context, channelId, channelName, attrs, null);
            }

            @Override
            public void handleJson(JSONObject record, boolean offline) {
                MessageReceiver.handleGameDownloadMsg(record, offline);
            }

            @Override
            public BaseNetScene createRequest(long cursor, int roleId, int size) {
                // Offline message paging is delegated to a new CustomOfflineMessageScene built
                // from the cursor, role id and page size.
                return new CustomOfflineMessageScene(cursor, roleId, size);
            }

            @Override
            public void handleArray(boolean success, JSONArray content,
                    boolean ended, int processed) {
                // A new ChatMessageScene is created for every batch, so nothing carries over
                // between calls inside this handler.
                new ChatMessageScene().processMessages(success, content, ended, processed);
            }

            @Override
            public JSONObject buildJson(JSONObject content, boolean success) {
                return MessageReceiver.parseParam(content, success);
            }

            @Override
            public void onJsonReceived(JSONObject record) {
                // Both callbacks feed the record into a new scene's onNetEnd with both codes 0 and
                // a null third argument. Received records go to OfficialMessageScene and errors go
                // to ChatMessageScene.
                new OfficialMessageScene().onNetEnd(0, 0, null, record);
            }

            @Override
            public void onJsonError(JSONObject record) {
                new ChatMessageScene().onNetEnd(0, 0, null, record);
            }
        });
    }
}

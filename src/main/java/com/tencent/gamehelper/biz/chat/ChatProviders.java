/*
 * Holds the app-side implementations that the chat module calls back into. AppFeatureBridge.install
 * registers one implementation per area through the static setters; the chat classes fetch them
 * with the getters (null until registered). The interfaces declare the methods the bridge
 * implements; the chat callers' names are default methods forwarding to them.
 */
package com.tencent.gamehelper.biz.chat;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Properties;

/**
 * Every field is static and starts as null. One registration therefore serves the whole process,
 * and each setter replaces any earlier implementation of its area.
 */
public class ChatProviders {

    public interface ChatRequestFactory {
        BaseNetScene createRequest(long userId, String gameId);
    }

    /**
     * Declares no methods. The registry only stores the object and returns it from getPlaceholder.
     */
    public interface ChatCallback {
    }

    /**
     * A ListAdapter that can also report a Role through getRole.
     */
    public interface RoleListAdapter extends ListAdapter {
        Role getRole();
    }

    public interface ChatMenuFactory {
        BaseFragment createMenuFragment(MenuInfo menuInfo);

        /**
         * This compiles only because BaseFragment is assignable to Fragment. Callers asking for a
         * plain Fragment get exactly what createMenuFragment builds.
         */
        default Fragment createFragment(MenuInfo menuInfo) {
            return createMenuFragment(menuInfo);
        }
    }

    public interface ChatFragmentFactory {
        Fragment createFragment(JSONObject params);

        Fragment createDefaultFragment();

        /**
         * The params object goes to createFragment unchanged, so web and ordinary fragments come
         * from the same implementation.
         */
        default Fragment createWebFragment(JSONObject params) {
            return createFragment(params);
        }

        /**
         * Despite its name, this returns a Fragment: the one createDefaultFragment builds.
         */
        default Fragment getPageInfo() {
            return createDefaultFragment();
        }
    }

    public interface ChatPageInfo {
        int getPageType();

        String getPageTitle();

        /**
         * An implementer that supplies only getPageType and getPageTitle still answers getHost
         * with the title and getPort with the type.
         */
        default String getHost() {
            return getPageTitle();
        }

        default int getPort() {
            return getPageType();
        }
    }

    public interface ChatView {
        void bindContact(OnRoleSelectedListener listener);

        void setState(boolean expanded, String message, boolean requireAll, boolean loadMore);

        void hide();

        void bindRole(Role role);

        void showMessage(String message);

        void trackEvent(String source, Properties properties);

        void refresh();
    }

    public interface ChatDialog {
        void setEnabled(boolean enabled);

        void dismiss();

        void show();
    }

    public interface ChatUiFactory {
        RoleListAdapter createAdapter(Context context, List items, View.OnClickListener listener);

        ChatView createHeaderView(Context context, long gameId, long userId);

        ChatView createFooterView(Context context);

        BaseNetScene createScene(long userId);

        void onResult(int errorCode, boolean loading, boolean completed, SceneResultListener listener);

        ChatDialog createDialog(Context context, long userId, GameItem game, Role role,
                OnRoleSelectedListener listener, DialogInterface.OnDismissListener dismissListener,
                DialogInterface.OnCancelListener cancelListener);

        /**
         * All five defaults below forward their arguments unchanged and in the same order. An
         * implementation of the seven abstract methods therefore serves every caller name.
         */
        default RoleListAdapter createRoleAdapter(Context context, List items, View.OnClickListener listener) {
            return createAdapter(context, items, listener);
        }

        /**
         * The two createRoleSelector overloads differ by arguments: with a game id and user id the
         * result is the header view, and with only a context it is the footer view.
         */
        default ChatView createRoleSelector(Context context, long gameId, long userId) {
            return createHeaderView(context, gameId, userId);
        }

        default ChatView createRoleSelector(Context context) {
            return createFooterView(context);
        }

        default BaseNetScene createContactInfoScene(long userId) {
            return createScene(userId);
        }

        default ChatDialog createRoleDialog(Context context, long userId, GameItem game, Role role,
                OnRoleSelectedListener listener, DialogInterface.OnDismissListener dismissListener,
                DialogInterface.OnCancelListener cancelListener) {
            // Every one of the seven arguments, including both dialog listeners, is passed through
            // in its original position.
            return createDialog(context, userId, game, role, listener, dismissListener, cancelListener);
        }
    }

    public interface ChatOpener {
        void open(Context context);
    }

    public interface ChatEntryHandler {
        boolean isEnabled(Context context);

        void openChat(Context context, String webViewPath);

        void attachService(Service service);

        /**
         * isAppForeground reports whatever isEnabled returns for the same context.
         */
        default boolean isAppForeground(Context context) {
            return isEnabled(context);
        }

        /**
         * openLogin opens the chat with the same webViewPath.
         */
        default void openLogin(Context context, String webViewPath) {
            openChat(context, webViewPath);
        }

        default void register(Service service) {
            attachService(service);
        }
    }

    public interface ChatJsonHandler {
        boolean checkJson(JSONObject record, int status, boolean offline);

        void reportEvent(Context context, String channelId, String channelName, JSONObject attrs);

        void handleJson(JSONObject record, boolean offline);

        BaseNetScene createRequest(long cursor, int roleId, int size);

        void handleArray(boolean success, JSONArray content, boolean ended, int processed);

        JSONObject buildJson(JSONObject content, boolean success);

        void onJsonReceived(JSONObject record);

        void onJsonError(JSONObject record);

        /**
         * The arguments pass by position, so the gameId lands in checkJson's status parameter. For
         * example, shouldNotifyOffMessage(r, 5, true) calls checkJson(r, 5, true).
         */
        default boolean shouldNotifyOffMessage(JSONObject record, int gameId, boolean offline) {
            return checkJson(record, gameId, offline);
        }

        /**
         * The title and content arrive in reportEvent as channelId and channelName, and param as
         * attrs.
         */
        default void showSystemPush(Context context, String title, String content, JSONObject param) {
            reportEvent(context, title, content, param);
        }

        /**
         * saveOffMessage stores the record through handleJson with the same offline flag.
         */
        default void saveOffMessage(JSONObject offMessage, boolean offline) {
            handleJson(offMessage, offline);
        }

        /**
         * By position, atId becomes cursor, gameId becomes roleId and notify becomes size. For
         * example, (100L, 7, 1) calls createRequest(100L, 7, 1).
         */
        default BaseNetScene buildCustomOffMessageRequest(long atId, int gameId, int notify) {
            return createRequest(atId, gameId, notify);
        }

        default void handleMessages(boolean success, JSONArray content, boolean ended, int processed) {
            handleArray(success, content, ended, processed);
        }

        /**
         * buildOffMessage returns exactly what buildJson returns for the same content and flag.
         */
        default JSONObject buildOffMessage(JSONObject content, boolean success) {
            return buildJson(content, success);
        }

        /**
         * handleOffMessage hands the record to onJsonReceived.
         */
        default void handleOffMessage(JSONObject record) {
            onJsonReceived(record);
        }

        /**
         * handleChatMessage hands the record to onJsonError.
         */
        default void handleChatMessage(JSONObject record) {
            onJsonError(record);
        }
    }

    /**
     * Each getter below returns null until AppFeatureBridge.install has called the matching
     * setter, so callers must check for null.
     */
    private static ChatRequestFactory requestFactory;
    private static ChatCallback callback;
    private static ChatMenuFactory menuFactory;
    private static ChatFragmentFactory fragmentFactory;
    private static ChatPageInfo pageInfo;
    private static ChatUiFactory uiFactory;
    private static ChatOpener opener;
    private static ChatEntryHandler entryHandler;
    private static ChatJsonHandler jsonHandler;

    public static void setRequestFactory(ChatRequestFactory factory) {
        requestFactory = factory;
    }

    public static ChatRequestFactory getRequestFactory() {
        return requestFactory;
    }

    public static void setCallback(ChatCallback chatCallback) {
        callback = chatCallback;
    }

    /**
     * Returns the ChatCallback stored by setCallback, under a different name.
     */
    public static ChatCallback getPlaceholder() {
        return callback;
    }

    public static void setMenuFactory(ChatMenuFactory factory) {
        menuFactory = factory;
    }

    public static ChatMenuFactory getMenuFactory() {
        return menuFactory;
    }

    public static void setFragmentFactory(ChatFragmentFactory factory) {
        fragmentFactory = factory;
    }

    public static ChatFragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    public static void setPageInfo(ChatPageInfo info) {
        pageInfo = info;
    }

    /**
     * This static getter returns the registered ChatPageInfo. It is unrelated to
     * ChatFragmentFactory.getPageInfo, which returns a Fragment.
     */
    public static ChatPageInfo getPageInfo() {
        return pageInfo;
    }

    public static void setUiFactory(ChatUiFactory factory) {
        uiFactory = factory;
    }

    public static ChatUiFactory getUiFactory() {
        return uiFactory;
    }

    public static void setOpener(ChatOpener chatOpener) {
        opener = chatOpener;
    }

    public static ChatOpener getOpener() {
        return opener;
    }

    public static void setEntryHandler(ChatEntryHandler handler) {
        entryHandler = handler;
    }

    public static ChatEntryHandler getEntryHandler() {
        return entryHandler;
    }

    public static void setJsonHandler(ChatJsonHandler handler) {
        jsonHandler = handler;
    }

    public static ChatJsonHandler getJsonHandler() {
        return jsonHandler;
    }
}

/*
 * Accepts open, join-chat-room and close commands as an Intent extra and turns each into a call on
 * the ClientLongConnectionManager singleton, made on a fresh thread. Callers use the three static
 * helpers. On API 26 and later these call onStartCommand directly on a constructed instance; on
 * older versions they go through startService.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.chat.ChatProviders;

public class ClientLongConnectionService extends Service {

    /**
     * Created lazily by dispatch with a plain constructor, so the system never starts this object.
     * onStartCommand reads nothing from it as a Context.
     */
    static ClientLongConnectionService instance;

    public static void openConnection(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionKey, actionOpenConnection);
        dispatch(context, intent);
    }

    public static void connectChatRoom(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionKey, actionConnectChatRoom);
        dispatch(context, intent);
    }

    public static void closeConnection(Context context) {
        Intent intent = new Intent(context, ClientLongConnectionService.class);
        intent.putExtra(actionKey, actionCloseConnection);
        dispatch(context, intent);
    }

    // on API 26+ the command is handled in-process instead of starting the service
    private static synchronized void dispatch(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (instance == null) {
                instance = new ClientLongConnectionService();
            }
            // flags and startId are passed as 0, and onStartCommand ignores them.
            instance.onStartCommand(intent, 0, 0);
        } else {
            try {
                // A failure to start the service is only printed, so that command is dropped.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * These are the extra's key and action values that onStartCommand compares with
     * TextUtils.equals. A missing or unknown action does nothing.
     */
    public static String actionKey = "KEY_ACTION";
    public static String actionOpenConnection = "ACTION_OPENCONNECTION";
    public static String actionConnectChatRoom = "ACTION_CONNECTCHATROOM";
    public static String actionCloseConnection = "ACTION_CLOSECONNECTION";


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.e("LongConnectionService", "onStartCommand");
        if (intent != null) {
            String action = intent.getStringExtra(actionKey);
            TLog.e("LongConnectionService", "action = " + action);
            // Host and port are read on the calling thread before any worker starts. They take
            // effect only if the manager does not exist yet.
            final String host = ChatProviders.getPageInfo().getHost();
            final int port = ChatProviders.getPageInfo().getPort();
            if (TextUtils.equals(action, actionOpenConnection)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // create=true builds the manager if needed, and its constructor starts the
                        // heartbeat thread that connects.
                        ClientLongConnectionManager.getInstance(true, host, port);
                    }
                });
                thread.start();
            } else if (TextUtils.equals(action, actionConnectChatRoom)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Also creates the manager if needed, then sets its connecting flag. The
                        // delayed disconnect checks this flag before sending its leave packet.
                        ClientLongConnectionManager.getInstance(true, host, port).markConnecting();
                    }
                });
                thread.start();
            } else if (TextUtils.equals(action, actionCloseConnection)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // create=false never builds a manager, so closing when none is open gets
                        // null and does nothing.
                        ClientLongConnectionManager manager = ClientLongConnectionManager.getInstance(false, host, port);
                        if (manager != null) {
                            manager.destroy();
                        }
                    }
                });
                thread.start();
            }
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

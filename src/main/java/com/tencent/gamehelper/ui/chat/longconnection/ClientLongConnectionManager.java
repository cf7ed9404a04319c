/*
 * Keeps one TCP connection to the chat host alive with periodic heartbeats, and leaves the chat
 * room after the app stays in the background. The constructor starts two threads. A SendThread
 * reconnects when the link is down and writes the heartbeat packet each interval. A HandlerThread
 * runs a delayed disconnect task. The flags alive, connecting and disconnectScheduled are shared
 * between these threads and callers, while connect, closeSocket and the scheduling methods are
 * synchronized on the manager. getInstance(true, ...) creates the single instance; destroy stops
 * the loop and clears it.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.biz.chat.ChatStatReporter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class ClientLongConnectionManager {
    private class SendThread extends Thread {

        /**
         * Read only at the top of the loop, so after requestStop the thread can run until its
         * current sleep ends, up to heartbeatInterval.
         */
        private volatile boolean stopRequested = false;

        SendThread() {
            super("ClientLongConnectionManager_SendThread");
        }

        synchronized void requestStop() {

            TLog.i("ClientLongConnectionManager", "kill ClientLongConnectionManager");
            stopRequested = true;
        }

        @Override
        public void run() {
            // Each round first schedules or cancels the background disconnect based on the
            // foreground state, then connects if needed and sends one heartbeat.
            while (!stopRequested) {
                Context context = AppContextHolder.getContext().getApplicationContext();
                boolean procForeground = ChatProviders.getEntryHandler().isAppForeground(context);
                if (procForeground) {
                    cancelDisconnectDelay();
                } else {
                    // Runs every round while in the background, but scheduleDisconnect posts only
                    // once until the task runs or is cancelled.
                    scheduleDisconnect();
                }
                try {
                    TLog.i("ClientLongConnectionManager", "mIsAlive = " + alive + ", proc foreground:" + ChatProviders.getEntryHandler().isAppForeground(context));
                    if (!alive) {
                        connect();
                    }
                    TLog.i("ClientLongConnectionManager", "mSocket = " + socket + "  mIsAlive = " + alive + " payload size:" + heartbeatPayload.length);
                    synchronized (ClientLongConnectionManager.this) {
                    if (socket != null && alive) {
                        OutputStream os = socket.getOutputStream();
                        os.write(heartbeatPayload);
                        os.flush();
                    }
                    }
                    TLog.i("ClientLongConnectionManager", "send heartbeat success");

                } catch (Exception e) {
                    // Any failure while writing triggers a full reconnect, which closes the old
                    // socket first.
                    connect();
                }

                try {
                    // Retries every 3000 ms while disconnected, and waits heartbeatInterval
                    // between heartbeats once alive.
                    long delay = 3000L;
                    if (socket != null && alive) {
                        delay = heartbeatInterval;
                    }
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            closeSocket();
        }

    }

    private volatile static ClientLongConnectionManager instance;

    private Handler handler;

    private String host;
    private int port;
    private Socket socket;

    /**
     * True only after the server answered 1003 to the open packet. closeSocket clears it but
     * leaves socket non-null, which is why the checks test both.
     */
    private volatile boolean alive = false;

    private byte[] heartbeatPayload;
    private SendThread sendThread;
    private long heartbeatInterval;
    private long disconnectDelay;

    private volatile boolean disconnectScheduled = false;
    private volatile boolean connecting = false;

    /**
     * Reached only through getInstance. It starts both threads, so the first heartbeat round
     * begins at once.
     */
    private ClientLongConnectionManager(String h, int p) {
        this.host = h;
        this.port = p;
        this.heartbeatInterval = MmkvPrefs.getDefault().getLong2("HEARTBEAT_INTERVAL");
        // Zero or negative stored values fall back to 30000 ms, both here and for the disconnect
        // delay below.
        if (heartbeatInterval <= 0) {
            heartbeatInterval = 30*1000L;
        }

        this.disconnectDelay = MmkvPrefs.getDefault().getLong2("DELAYCLOSETCP");
        if(disconnectDelay <= 0) {
            disconnectDelay = 30*1000L;
        }

        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        heartbeatPayload = ClientLongConnectionPacket.buildLoginPacket();
        sendThread = new SendThread();
        sendThread.start();
    }

    private synchronized void cancelDisconnectDelay() {
        if (handler == null) {
            return;
        }
        TLog.i("ClientLongConnectionManager", "cancelDisconnectDelay");
        handler.removeCallbacks(mDisconnectRunnable);
        disconnectScheduled = false;
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                TLog.e("ClientLongConnectionManager", "", e);
            }
        }
        alive = false;
    }

    /**
     * Always starts from a closed socket, opens a new one, sends buildPacket1003 and reads the
     * reply action. alive becomes true only when that action is 1003.
     */
    private synchronized void connect() {
        TLog.i("ClientLongConnectionManager", "connect mSocket = " + socket + "  thread = " + Thread.currentThread() + " at rate " + heartbeatInterval);
        closeSocket();
        try {
            socket = new Socket(host, port);
            // Sets a 5000 ms read timeout that applies to every later read on this socket.
            socket.setSoTimeout(5000);

            byte[] openConnPayload = ClientLongConnectionPacket.buildPacket1003();
            OutputStream os = socket.getOutputStream();
            os.write(openConnPayload);
            os.flush();
            TLog.i("ClientLongConnectionManager", "sendUserIdAction flush payload " + openConnPayload.length +" bytes");

            int action = ClientLongConnectionPacket.readReplyAction(socket.getInputStream());
            if (action == 1003) {
                alive = true;
                TLog.i("ClientLongConnectionManager", "connect success");
            } else {
                TLog.w("ClientLongConnectionManager", "connect fail action = " + action);
                // Any other reply closes the socket and is reported by its action number.
                closeSocket();
                ChatStatReporter.reportAction(action);
            }

        } catch (Exception e) {
            // Connection or read errors close the socket and report the exception text. alive
            // stays false, so the next round retries.
            closeSocket();
            String msg = e.toString();
            ChatStatReporter.reportException(msg);
        }
    }

    /**
     * Uses double-checked locking on the volatile field. Host and port matter only when this call
     * creates the instance, and with create false it returns null when no instance exists.
     */
    public static ClientLongConnectionManager getInstance(boolean create, String host, int port) {
        if (instance == null) {
            synchronized(ClientLongConnectionManager.class) {
                if (instance == null && create) {
                    instance = new ClientLongConnectionManager(host, port);
                }
            }
        }
        return instance;
    }

    /**
     * Only the disconnect task reads this flag; while it is false a scheduled disconnect sends
     * nothing.
     */
    synchronized void markConnecting() {
        connecting = true;
    }

    synchronized void destroy() {
        TLog.i("ClientLongConnectionManager", "destory");
        if (sendThread != null) {
            sendThread.requestStop();
        }
        if (handler != null) {
            handler.removeCallbacks(mDisconnectRunnable);
            handler.getLooper().quit();
            handler = null;
        }
        disconnectScheduled = false;
        closeSocket();
        // Clearing the field lets the next getInstance(true, ...) build a new manager with new
        // threads.
        instance = null;
    }

    private synchronized void scheduleDisconnect() {
        if (handler == null) {
            return;
        }
        // The flag stops repeated background rounds from pushing the deadline back. With a 30000
        // ms delay, the task fires 30 s after the first background round.
        if (!disconnectScheduled) {
            TLog.i("ClientLongConnectionManager", "disconnectDelay, connecting:" + connecting);
            handler.removeCallbacks(mDisconnectRunnable);
            handler.postDelayed(mDisconnectRunnable, disconnectDelay);
            disconnectScheduled = true;
        }
    }

    private Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            new Thread() {
                @Override
                public void run() {
                    TLog.i("ClientLongConnectionManager", "mDisconnectRunnable mConnecting = " + connecting);
                    // Cleared first so the SendThread can schedule again whatever the outcome.
                    disconnectScheduled = false;
                    if (!connecting) {
                        return;
                    }
                    if (!alive) {
                        connect();
                    }
                    if (!alive || socket == null) {
                        //无法disconnect就算了，等下次心跳再试试。
                        return;
                    }
                    // Foreground is checked again because the app may have returned during the
                    // delay.
                    if (ChatProviders.getEntryHandler().isAppForeground(AppContextHolder.getContext())) {
                        TLog.i("ClientLongConnectionManager", "app go front, cancel disconnect chat room cmd");
                        return;
                    }
                    TLog.i("ClientLongConnectionManager", "begin disconnect...");
                    byte[] disconnetPayload = ClientLongConnectionPacket.buildPacket1004();
                    if (disconnetPayload == null || disconnetPayload.length <= 0) {
                        return;
                    }
                    synchronized (ClientLongConnectionManager.this) {
                    try {
                        OutputStream os = socket.getOutputStream();
                        os.write(disconnetPayload);
                        os.flush();
                        int action = ClientLongConnectionPacket.readReplyAction(socket.getInputStream());
                        // A 1004 reply leaves the link open for heartbeats, and any other reply
                        // closes it. In both cases connecting is cleared, so no further disconnect
                        // is sent.
                        if (action == 1004) {
                            TLog.i("ClientLongConnectionManager", "disconnect success");
                        } else {
                            closeSocket();
                        }
                        connecting = false;
                        TLog.i("ClientLongConnectionManager", "disconnect success, mConnecting:" + connecting + ", action:" + action);
                    } catch (IOException e) {
                        TLog.e("ClientLongConnectionManager", "", e);
                        // On a write or read error, the task reconnects and resends once without
                        // reading a reply. connecting stays set, so a later background delay tries
                        // again.
                        connect();
                        //无法disconnect就算了，等下次心跳再试试。
                        if (!alive) {
                            return;
                        }
                        try {
                            if (socket != null) {
                                OutputStream os = socket.getOutputStream();
                                os.write(disconnetPayload);
                                os.flush();
                            }
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    }
                }
            }.start();
        }
    };
}

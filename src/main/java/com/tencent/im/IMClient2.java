/*
 * Routes the app's IM work either to an HTTP helper or to the IMCore singleton, depending on
 * IMConfig's mode. registerIM picks the mode. In HTTP mode it starts the helper and marks the
 * client registered at once. Otherwise it adds imCallback as an IMCore listener and asks IMCore to
 * log in, and registered only becomes true when IMCore reports event 3. Group, upload, background
 * and foreground calls check that flag, and several start a new registration instead of proceeding
 * when it is false. Results and IM messages are re-posted onto the EventCenter looper, so callers
 * see them on that thread.
 */
package com.tencent.im;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.im.aidl.ICallback;
import com.tencent.im.aidl.ITIMCallBack;
import com.tencent.im.aidl.ITIMValueCallBack;
import com.tencent.im.http.IMClientHelperExtension;
import com.tencent.im.http.IMConfig;
import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * 消息逻辑的入口封装
 * 主要包括IM登陆和所有消息的处理
 */
public class IMClient2 {
    /**
     * Lazily created by getInstance and shared by every caller in the process.
     */
    private static IMClient2 instance;
    /**
     * Set true by registerIM in HTTP mode or by event 3 from IMCore, and cleared only by
     * connectToIMServer's failure path and forceUnRegisterIM. Volatile because the handler thread
     * writes it while other threads read it.
     */
    private volatile boolean registered = false;
    /**
     * Receives events and messages from IMCore; each call is handed to handler, so the work runs
     * on the EventCenter looper rather than on the thread IMCore broadcast from.
     */
    private ICallback imCallback = new ICallback.ICallbackStub() {

        @Override
        public void onEvent(final int eventId, final int code, final String msg) throws RemoteException {
            TLog.i("IMClient", "onEvent eventId:" + eventId + ", code:" + code + ", msg:" + msg);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Event 1 tears the connection down and unlocks the mode, and event 3 marks
                    // the client registered; other ids are only logged. For example, onEvent(3, 0,
                    // msg) sets registered to true on the handler thread, which then lets
                    // joinGroup reach IMCore.
                    switch (eventId) {
                        // event 1: force unregister
                        case 1:
                            IMClient2.getInstance().forceUnRegisterIM();
                            break;
                        // event 3: registration succeeded
                        case 3:
                            registered = true;
                            break;
                    }
                }
            });
        }

        @Override
        public void onMessage(String from, final String data) {
            // Runs on the calling thread before the post, with the context captured at
            // construction.
            BibleUtils.prepare(context);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.handleImMessage(data);
                }
            });
        }
    };

    private long pendingId = -1;

    private volatile String pendingUserId = null;

    private Context context;
    private Handler handler;
    private IMClientHelperExtension httpHelper;

    /**
     * Private, so instances come only from getInstance. The handler is bound to EventCenter's
     * looper, and every callback below is posted to it.
     */
    private IMClient2() {
        this.context = AppContextHolder.getContext();
        handler = new Handler(EventCenter.getInstance().getLooper());
        httpHelper = IMClientHelperExtension.Companion.obtain(context);
    }

    /**
     * Does nothing if already registered. Otherwise it registers imCallback with IMCore before
     * asking IMCore to log in as the account's user, so events raised by the login already have a
     * listener. It never sets registered itself; that waits for event 3. A RemoteException only
     * leaves registered false.
     */
    private void connectToIMServer(Account usAccount, String from) {
        if (registered) {
            TLog.w("IMClient", "client already register, from:" + from);
            return;
        }

        // 与普通服务器建立连接
        try {
            IMCore.getInstance().addListener(usAccount.getUserId(), imCallback);
            IMCore.getInstance().cancel(usAccount.getUserId());
        } catch (RemoteException e) {
            TLog.e("IMClient", "", e);
            registered = false;
        }

        TLog.i("IMClient", "connectToIMServer from:" + from
                + ", userId:" + usAccount.getUserId()
                + ", name:" + usAccount.getNickName()
                + ", registered:" + registered);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static final synchronized IMClient2 getInstance() {
        if (instance == null) {
            instance = new IMClient2();
        }
        return instance;
    }

    /**
     * In IM mode this joins through IMCore.sendRequest, while in HTTP mode nothing is joined and a
     * non-null callback is told it succeeded. If the client is not registered, it starts
     * registration and returns without ever calling callback, so the caller must retry. A null
     * callback is allowed, and its results are dropped.
     */
    public void joinGroup(final String groupId, final String reason, final V2TIMCallback callback) {
        if (!IMConfig.isHttpMode()) {
            try {
                if (!registered) {
                    TLog.w("IMClient", "service crash? try rebound");
                    registerIM(context);
                    return;
                }
                // The stub's methods run on whatever thread IMCore invokes them from, so each
                // result is posted to handler before it reaches the caller.
                IMCore.getInstance().sendRequest(groupId, reason, new ITIMCallBack.ITIMCallBackStub() {
                    @Override
                    public void onSuccess() {
                        TLog.i("IMClient", "joinGroup onSuccess");
                        if (callback == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        Log.e("IMClient", "joinGroup groupId:" + groupId
                                + ", reason:" + reason + ", code:" + code + ", desc:" + desc);
                        if (callback == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code, desc);
                            }
                        });
                    }
                });
            } catch (final RemoteException e) {
                TLog.e("IMClient", "", e);
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed remote call is reported with code -1 and the exception's
                        // message.
                        callback.onError(-1, e.getMessage());
                    }
                });
            }
        } else {
            TLog.i("IMClient", "skip joinGroup in http mode, groupId:" + groupId);
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * Returns at once unless IMConfig reports the mode locked. In HTTP mode the helper is told of
     * the background. In IM mode, mode goes to IMCore.setMode only when registered, with no result
     * callback, and errors are printed and swallowed.
     */
    public void doBackground(int mode) {
        if (!IMConfig.isModeLocked()) {
            return;
        }
        if (IMConfig.isHttpMode()) {
            httpHelper.onBackground();
        } else if (registered) {
            try {
                IMCore.getInstance().setMode(mode, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors doBackground with the same lock and registration checks, calling the helper's
     * onForeground or IMCore.setStatusCallback without a callback.
     */
    public void doForeground() {
        if (!IMConfig.isModeLocked()) {
            return;
        }
        if (IMConfig.isHttpMode()) {
            httpHelper.onForeground();
        } else if (registered) {
            try {
                IMCore.getInstance().setStatusCallback(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    //只有http模式才执行bind/unbind操作
    public void bindHttpUser(String userId) {
        if (!IMConfig.currentHttpMode()) {
            return;
        }
        // The user id goes straight to the helper's enterGroup; unbindHttpUser undoes it with
        // exitGroup.
        httpHelper.enterGroup(userId);
    }

    public void unbindHttpUser() {
        if (!IMConfig.currentHttpMode()) {
            return;
        }
        httpHelper.exitGroup();
    }

    /**
     * Stops whichever transport is active and clears registered: the helper in HTTP mode,
     * IMCore.close in IM mode, and only a log line when nothing is registered. The finally block
     * unlocks IMConfig's mode on every path, including the early returns and a RemoteException.
     */
    public void forceUnRegisterIM() {
        try {
            if (IMConfig.isHttpMode()) {
                if (!registered) {
                    TLog.w("IMClient", "forceUnRegisterIM HTTP mode not registered");
                    return;
                }

                TLog.i("IMClient", "Stopping HTTP IM mode");
                httpHelper.stop();
                registered = false;
                return;
            }

            if (registered) {
                // 与IM服务器断开连接
                IMCore.getInstance().close();
                registered = false;
                return;
            }

            TLog.w("IMClient", "forceUnRegisterIM not login, mRegisted:" + registered);
        } catch (RemoteException e) {
            TLog.e("IMClient", "", e);
        } finally {
            IMConfig.unlockMode();
        }
    }

    /**
     * Same flow as joinGroup but through IMCore.queryInfo. Here a RemoteException reaches the
     * callback directly on the calling thread, with code -1, instead of through handler.
     */
    public void quitGroup(final String groupId, final V2TIMCallback callback) {
        if (!IMConfig.isHttpMode()) {
            try {
                if (!registered) {
                    TLog.w("IMClient", "service crash? try rebound");
                    registerIM(context);
                    return;
                }

                IMCore.getInstance().queryInfo(groupId, new ITIMCallBack.ITIMCallBackStub() {
                    @Override
                    public void onSuccess() {
                        if (callback == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        if (callback == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(code, desc);
                            }
                        });
                    }
                });
            } catch (RemoteException e) {
                TLog.e("IMClient", "", e);
                if (callback != null) {
                    callback.onError(-1, "aidl error");
                }
            }
        } else {
            TLog.i("IMClient", "skip quitGroup in http mode, groupId:" + groupId);
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
    }

    /**
     * When IMConfig.resolveMode returns true, the helper starts and registered is set at once.
     * Otherwise the logged-in account, or the empty one from getLoginAccountOrEmpty, goes to
     * connectToIMServer. The context argument is not read; the one captured at construction is
     * used.
     */
    public void registerIM(Context context) {
        if (IMConfig.resolveMode()) {
            TLog.i("IMClient", "Starting HTTP IM mode");
            httpHelper.start();
            registered = true;
            return;
        }

        Account account = AccountManager.getLoginAccountOrEmpty();
        connectToIMServer(account, "registIM");
    }

    /**
     * The token is logged only when EnvironmentManager reports the environment switchable, and it
     * is forwarded through IMCore.updateTime whether or not the client is registered.
     */
    public void setPushToken(final long businessID, String token) {
        TLog.d("IMClient", EnvironmentManager.isSwitchable() ?
                "setPushTokenToTIM businessID:" + businessID + ",token:" + token + ",mRegistered=" + registered :
                "setPushTokenToTIM businessID:" + businessID + ",mRegistered=" + registered);
        try {
            IMCore.getInstance().updateTime(businessID, token);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null and starts registration when not registered, and returns null on a
     * RemoteException; otherwise it returns what IMCore.fetchValue returns. imgCallback is passed
     * on unwrapped, so its results arrive on IMCore's callback thread, not on handler.
     */
    public String submitUploadTask(final String fileName, final String model, ITIMValueCallBack imgCallback, int platform) {
        TLog.i("IMClient", "submitUploadTask mRegistered:" + registered);
        try {
            if (!registered) {
                TLog.i("IMClient", "submitUploadTask but not register, start to register");
                registerIM(context);
                return null;
            }
            return IMCore.getInstance().fetchValue(fileName, model, imgCallback, platform);
        } catch (RemoteException e) {
            TLog.i("IMClient", "", e);
            return null;
        }
    }

}

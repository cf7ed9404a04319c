// Stand-in for the IM service's AIDL IMRemoteNotify (what a client asks of the IM service), for use in one process.
package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMRemoteNotify extends IInterface {
    void addListener(String userId, ICallback callback) throws RemoteException;

    /** Registers and logs in the user. */
    void cancel(String userId) throws RemoteException;

    void close() throws RemoteException;

    void setMode(int mode, ITIMCallBack callback) throws RemoteException;

    void setStatusCallback(ITIMCallBack callback) throws RemoteException;

    void sendRequest(String groupId, String reason, ITIMCallBack callback) throws RemoteException;

    void queryInfo(String groupId, ITIMCallBack callback) throws RemoteException;

    void updateTime(long businessId, String token) throws RemoteException;

    String fetchValue(String path, String modelName, ITIMValueCallBack callback, int platform) throws RemoteException;

    abstract class IMRemoteNotifyStub extends Binder implements IMRemoteNotify {
        public abstract void removeListener(ICallback callback) throws RemoteException;

        public abstract void reset() throws RemoteException;

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

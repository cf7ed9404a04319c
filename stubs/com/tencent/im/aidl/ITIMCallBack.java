// Stand-in for the IM service's AIDL ITIMCallBack (success or error of one request), for use in one process.
package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITIMCallBack extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class ITIMCallBackStub extends Binder implements ITIMCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

// Stand-in for the IM service's AIDL ITIMValueCallBack (progress and outcome of an image upload), for use in one process.
package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITIMValueCallBack extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(String thumbUrl, String originUrl) throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class ITIMValueCallBackStub extends Binder implements ITIMValueCallBack {
        @Override
        public void onProgress(int progress) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

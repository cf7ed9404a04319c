// Stand-in for the IM service's AIDL ICallback (events and messages sent to a client), for use in one process.
package com.tencent.im.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallback extends IInterface {
    void onEvent(int eventId, int code, String msg) throws RemoteException;

    void onMessage(String from, String data) throws RemoteException;

    abstract class ICallbackStub extends Binder implements ICallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

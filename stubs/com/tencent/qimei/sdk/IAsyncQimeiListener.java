// Stand-in for the Qimei SDK (com.tencent.qimei.sdk.IAsyncQimeiListener): receives the device id.
package com.tencent.qimei.sdk;

public interface IAsyncQimeiListener {
    void onQimeiDispatch(Qimei qimei);
}

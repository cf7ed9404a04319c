// Stand-in for the Monet video post-processing SDK: IMonetLogListener (receives the SDK's log).
package com.tencent.monet.api;

public interface IMonetLogListener {
    void v(String caller, String msg);

    void d(String caller, String msg);

    void i(String caller, String msg);

    void w(String caller, String msg);

    void e(String caller, String msg);
}

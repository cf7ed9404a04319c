// Stand-in for the Monet video post-processing SDK: IMonetModule (one effect).
package com.tencent.monet.api.module;

public interface IMonetModule {
    String getModuleName();
}

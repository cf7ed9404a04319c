// Stand-in for the Monet video post-processing SDK: IMonetProxyFactory (creates processors, streams and modules).
package com.tencent.monet.api;

import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;

public interface IMonetProxyFactory {
    IMonetProcessor createMonetProcessor();

    IMonetSurfaceInputStream createSurfaceInputStream(MonetContext context);

    IMonetSurfaceOutputStream createSurfaceOutputStream(MonetContext context);

    IMonetModule createSingleInputModule(MonetContext context, String moduleName);
}

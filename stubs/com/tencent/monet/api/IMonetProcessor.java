// Stand-in for the Monet video post-processing SDK: IMonetProcessor (runs a module chain between an input and an output stream).
package com.tencent.monet.api;

import com.tencent.monet.api.inputstream.IMonetSurfaceInputStream;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.outputstream.IMonetSurfaceOutputStream;

public interface IMonetProcessor {
    MonetContext initialize();

    void setErrorListener(IMonetProcessorErrorListener listener);

    void loadModule(IMonetModule module, IMonetSurfaceInputStream input, IMonetSurfaceOutputStream output);

    void updateModule(IMonetModule module);

    void run();

    void destroy();

    interface IMonetProcessorErrorListener {
        void onError(MonetError error);
    }
}

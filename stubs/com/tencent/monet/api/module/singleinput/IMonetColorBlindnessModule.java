// Stand-in for the Monet video post-processing SDK: IMonetColorBlindnessModule (colour-blindness correction).
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetSingleInputModule;

public interface IMonetColorBlindnessModule extends IMonetSingleInputModule {
    void setColorBlindnessMode(String mode);

    void setLutPath(String path);
}

// Stand-in for the Monet video post-processing SDK: IMonetDolbyVisionColorManagementModule (Dolby Vision soft rendering).
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetSingleInputModule;

public interface IMonetDolbyVisionColorManagementModule extends IMonetSingleInputModule {
    void setup(String licenseKey, String config, int pqMode);

    void setPQMode(int pqMode);
}

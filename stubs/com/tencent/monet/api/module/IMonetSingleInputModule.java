// Stand-in for the Monet video post-processing SDK: IMonetSingleInputModule (an effect with one input).
package com.tencent.monet.api.module;

public interface IMonetSingleInputModule extends IMonetModule {
}

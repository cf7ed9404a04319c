// Stand-in for the TVK player's base of Monet effects: the effect's Monet module, bound by name from a Monet context.
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.MonetSDK;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

abstract class MonetFxBase implements ITVKVideoFx {
    protected IMonetModule monetModule;

    public abstract String getModuleName();

    public IMonetModule getMonetModule(MonetContext monetContext) {
        if (monetModule == null && monetContext != null && !monetContext.isReleased()) {
            monetModule = MonetSDK.createMonetProxyFactory().createSingleInputModule(monetContext, getModuleName());
        }
        return monetModule;
    }
}

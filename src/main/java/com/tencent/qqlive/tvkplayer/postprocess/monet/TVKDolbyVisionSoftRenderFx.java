/*
 * Configures the Monet IMonetDolbyVisionColorManagementModule exactly once: on the first
 * getMonetModule call that returns that module type, it passes in a Base64-encoded config from
 * TVKDVMAConfig and the current PQ mode. setDolbyVisionPQMode stores the mode and forwards it to a
 * module that is already bound. Both methods are synchronized, so the one-time setup and mode
 * changes never interleave.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.util.Base64;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetDolbyVisionColorManagementModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKDolbyVisionSoftRenderFx;
import com.tencent.qqlive.tvkplayer.tools.config.TVKDVMAConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;

public class TVKDolbyVisionSoftRenderFx extends MonetFxBase implements ITVKDolbyVisionSoftRenderFx {
    /**
     * Guards setup, so later getMonetModule calls return the same module without configuring it
     * again.
     */
    private boolean inited = false;
    private int pqMode = 0;

    /**
     * Clamps the PQ mode: 1 and 2 pass through unchanged, and any other value, such as 5 or -1,
     * becomes 0.
     */
    private static int mapPqMode(int DolbyVisionPQMode) {
        int mode;
        switch (DolbyVisionPQMode) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }

    @Override
    public String getModuleName() {
        return "MonetDolbyVisionColorManagementModule";
    }

    @Override
    public synchronized IMonetModule getMonetModule(MonetContext monetContext) {
        IMonetModule module = super.getMonetModule(monetContext);

        TVKLogger.info("TVKDolbyVisionSoftRenderFx",
                "getMonetModule: (dvma) mInited: " + this.inited);

        if (!inited && module instanceof IMonetDolbyVisionColorManagementModule) {
            IMonetDolbyVisionColorManagementModule DvmaModule = (IMonetDolbyVisionColorManagementModule) module;
            String encoded = TVKDVMAConfig.DvmaConfig.config_file;
            // The config is held Base64-encoded and is decoded into a string with the platform
            // default charset before setup.
            String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
            String config = decoded;
            DvmaModule.setup("DVMA_LICENSE_KEY_PLACEHOLDER", config, mapPqMode(pqMode));
            // Set only after setup returns; if setup throws, inited stays false and the next
            // getMonetModule call tries the setup again.
            inited = true;
            TVKLogger.info("TVKDolbyVisionSoftRenderFx", "getMonetModule: init DolbyVision soft render (dvma) module done.");
        }
        return module;
    }

    @Override
    public synchronized void setDolbyVisionPQMode(int mode) {
        TVKLogger.info("TVKDolbyVisionSoftRenderFx", "setDolbyVisionPQMode:(dvma) " + mode);
        try {
            // pqMode is stored before the module call, so a module that has not yet been set up
            // receives this value in getMonetModule's setup.
            pqMode = mode;
            if (monetModule != null && monetModule instanceof IMonetDolbyVisionColorManagementModule) {
                IMonetDolbyVisionColorManagementModule DvmaModule = (IMonetDolbyVisionColorManagementModule) monetModule;
                DvmaModule.setPQMode(mapPqMode(pqMode));
            }
        } catch (IllegalStateException e) {
            TVKLogger.warn("TVKDolbyVisionSoftRenderFx",
                    "setDolbyVisionPQMode:(dvma) [will be set by getMonetModule.] " + e.toString());
        }
    }
}

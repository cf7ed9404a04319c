/*
 * A VR panorama effect that stores rotation angles and a view type and applies them to the Monet
 * IMonetVRPanoramaModule. They are applied when the module is bound in getMonetModule, and at once
 * from the setters when a module is already bound.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetVRPanoramaModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVRFx;

import java.util.Map;

public class TVKVRFxV2 extends MonetFxBase implements ITVKVRFx {
    private float rotateX;
    private float rotateY;
    private float rotateZ;

    /**
     * View type from setVrViewPattern, passed unchanged to setVRType; it is 0 until set, as are
     * the rotation angles.
     */
    private int vrType;

    @Override
    public String getModuleName() {
        return "MonetVRPanoramaModule";
    }

    @Override
    public IMonetModule getMonetModule(MonetContext monetContext) {
        IMonetModule bindModule = super.getMonetModule(monetContext);
        if (bindModule instanceof IMonetVRPanoramaModule) {
            IMonetVRPanoramaModule vrPanoramaModule = (IMonetVRPanoramaModule) bindModule;
            // Replays the rotation and then the view type, so settings made before binding take
            // effect.
            vrPanoramaModule.doRotate(rotateX, rotateY, rotateZ);
            vrPanoramaModule.setVRType(vrType);
        }
        return bindModule;
    }

    @Override
    public void setVRConfig(Map<String, String> map) throws IllegalStateException {

    }

    @Override
    public void doRotate(float x, float y, float z) throws IllegalStateException {
        rotateX = x;
        rotateY = y;
        rotateZ = z;
        if (monetModule != null) {
            // The cast relies on the bound module being an IMonetVRPanoramaModule; any other type
            // throws ClassCastException here.
            IMonetVRPanoramaModule vrPanoramaModule = (IMonetVRPanoramaModule) monetModule;
            vrPanoramaModule.doRotate(rotateX, rotateY, rotateZ);
        }
    }

    @Override
    public void setVrViewPattern(int viewPattern) throws IllegalStateException {
        vrType = viewPattern;
        if (monetModule != null) {
            IMonetVRPanoramaModule vrPanoramaModule = (IMonetVRPanoramaModule) monetModule;
            vrPanoramaModule.setVRType(vrType);
        }
    }
}

/*
 * A Gaussian-blur-with-overlay effect that keeps a blur rectangle, an overlay rectangle and a
 * background size. All three are written into the Monet IMonetGaussianBlurVideoOverlayModule when
 * it is bound through getMonetModule. Each setter first updates its stored value and then forwards
 * it to the inherited monetModule if one is already bound, so values set before binding are not
 * lost.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.monet.api.MonetContext;
import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.api.module.singleinput.IMonetGaussianBlurVideoOverlayModule;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKGaussianBlurVideoOverlayFx;

public class TVKGaussianBlurVideoOverlayFx extends MonetFxBase implements ITVKGaussianBlurVideoOverlayFx {
    /**
     * A rectangle given as x, y, width and height. Both stored rects start at origin 0,0 with
     * width and height 1 until their setters are called.
     */
    public class NormalizedRect {
        float x = 0.0F;
        float y = 0.0F;
        float width = 1.0F;
        float height = 1.0F;
    }
    private NormalizedRect blurRect = new NormalizedRect();
    private NormalizedRect overlayRect = new NormalizedRect();

    /**
     * Background size passed to the module; the constructor sets it to 720 by 1280 until
     * setBlurBackgroundSize changes it.
     */
    private int backgroundWidth;
    private int backgroundHeight;

    public TVKGaussianBlurVideoOverlayFx() {
        backgroundWidth = 720;
        backgroundHeight = 1280;
    }

    @Override
    public String getModuleName() {
        return "MonetGaussianBlurVideoOverlayModule";
    }

    @Override
    public IMonetModule getMonetModule(MonetContext monetContext) {
        IMonetModule bindModule = super.getMonetModule(monetContext);

        if (bindModule instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule gaussianBlurVideoOverlayModule = (IMonetGaussianBlurVideoOverlayModule) bindModule;
            // Replays the stored state in a fixed order: blur rect, then overlay rect, then
            // background size.
            gaussianBlurVideoOverlayModule.setBlurRect(blurRect.x, blurRect.y, blurRect.width, blurRect.height);
            gaussianBlurVideoOverlayModule.setOverlayRect(overlayRect.x, overlayRect.y, overlayRect.width, overlayRect.height);
            gaussianBlurVideoOverlayModule.setBlurBackgroundSize(backgroundWidth, backgroundHeight);
        }

        return bindModule;
    }

    @Override
    public void setBlurBackgroundSize(int width, int height) {
        // No checks are made: any width and height, including zero or negative values, is stored
        // and forwarded as given.
        backgroundWidth = width;
        backgroundHeight = height;
        if (monetModule != null && monetModule instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule gaussianBlurVideoOverlayModule = (IMonetGaussianBlurVideoOverlayModule) monetModule;
            gaussianBlurVideoOverlayModule.setBlurBackgroundSize(backgroundWidth, backgroundHeight);
        }
    }

    @Override
    public void setBlurRect(float x, float y, float width, float height) {
        // The fields are written before forwarding, so a later bind through getMonetModule applies
        // these same values again.
        blurRect.x = x;
        blurRect.y = y;
        blurRect.width = width;
        blurRect.height = height;
        if (monetModule != null && monetModule instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule gaussianBlurVideoOverlayModule = (IMonetGaussianBlurVideoOverlayModule) monetModule;
            gaussianBlurVideoOverlayModule.setBlurRect(blurRect.x, blurRect.y, blurRect.width, blurRect.height);
        }
    }

    @Override
    public void setOverlayRect(float x, float y, float width, float height) {
        // As with the blur rect, the stored values survive until binding and are applied then.
        overlayRect.x = x;
        overlayRect.y = y;
        overlayRect.width = width;
        overlayRect.height = height;
        if (monetModule != null && monetModule instanceof IMonetGaussianBlurVideoOverlayModule) {
            IMonetGaussianBlurVideoOverlayModule gaussianBlurVideoOverlayModule = (IMonetGaussianBlurVideoOverlayModule) monetModule;
            gaussianBlurVideoOverlayModule.setOverlayRect(overlayRect.x, overlayRect.y, overlayRect.width, overlayRect.height);
        }
    }
}

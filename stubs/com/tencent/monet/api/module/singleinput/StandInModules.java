// Stand-in for the Monet video post-processing SDK: the effect modules, which keep their settings and draw nothing.
package com.tencent.monet.api.module.singleinput;

import com.tencent.monet.api.module.IMonetModule;
import com.tencent.monet.module.MonetModuleChain;

public final class StandInModules {
    private StandInModules() {
    }

    public static IMonetModule create(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "MonetModuleChain":
                return new MonetModuleChain();
            case "MonetColorBlindnessModule":
                return new ColorBlindness();
            case "MonetDolbyVisionColorManagementModule":
                return new DolbyVision();
            case "MonetGaussianBlurVideoOverlayModule":
                return new GaussianBlur();
            case "MonetVRPanoramaModule":
                return new VRPanorama();
            default:
                return null;
        }
    }

    static final class ColorBlindness implements IMonetColorBlindnessModule {
        String mode;
        String lutPath;

        public String getModuleName() {
            return "MonetColorBlindnessModule";
        }

        public void setColorBlindnessMode(String mode) {
            this.mode = mode;
        }

        public void setLutPath(String path) {
            this.lutPath = path;
        }
    }

    static final class DolbyVision implements IMonetDolbyVisionColorManagementModule {
        String config;
        int pqMode;

        public String getModuleName() {
            return "MonetDolbyVisionColorManagementModule";
        }

        public void setup(String licenseKey, String config, int pqMode) {
            this.config = config;
            this.pqMode = pqMode;
        }

        public void setPQMode(int pqMode) {
            this.pqMode = pqMode;
        }
    }

    static final class GaussianBlur implements IMonetGaussianBlurVideoOverlayModule {
        final float[] blurRect = new float[4];
        final float[] overlayRect = new float[4];
        int backgroundWidth;
        int backgroundHeight;

        public String getModuleName() {
            return "MonetGaussianBlurVideoOverlayModule";
        }

        public void setBlurRect(float x, float y, float width, float height) {
            blurRect[0] = x;
            blurRect[1] = y;
            blurRect[2] = width;
            blurRect[3] = height;
        }

        public void setOverlayRect(float x, float y, float width, float height) {
            overlayRect[0] = x;
            overlayRect[1] = y;
            overlayRect[2] = width;
            overlayRect[3] = height;
        }

        public void setBlurBackgroundSize(int width, int height) {
            backgroundWidth = width;
            backgroundHeight = height;
        }
    }

    static final class VRPanorama implements IMonetVRPanoramaModule {
        float rotateX;
        float rotateY;
        float rotateZ;
        int type;

        public String getModuleName() {
            return "MonetVRPanoramaModule";
        }

        public void doRotate(float x, float y, float z) {
            rotateX = x;
            rotateY = y;
            rotateZ = z;
        }

        public void setVRType(int type) {
            this.type = type;
        }
    }
}

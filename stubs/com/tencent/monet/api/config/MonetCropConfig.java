// Stand-in for the Monet video post-processing SDK: MonetCropConfig (where cropping is turned off).
package com.tencent.monet.api.config;

public class MonetCropConfig {
    private final String modelBlackList;
    private final String manufacturerBlackList;
    private final boolean configEnable;

    private MonetCropConfig(Builder builder) {
        modelBlackList = builder.modelBlackList;
        manufacturerBlackList = builder.manufacturerBlackList;
        configEnable = builder.configEnable;
    }

    public static class Builder {
        private String modelBlackList;
        private String manufacturerBlackList;
        private boolean configEnable;

        public Builder() {
        }

        public Builder setModelBlackList(String list) {
            modelBlackList = list;
            return this;
        }

        public Builder setManufacturerBlackList(String list) {
            manufacturerBlackList = list;
            return this;
        }

        public Builder setConfigEnable(boolean enable) {
            configEnable = enable;
            return this;
        }

        public MonetCropConfig build() {
            return new MonetCropConfig(this);
        }
    }
}

// Stand-in for the Monet video post-processing SDK: MonetDolbyVisionInfo (Dolby Vision stream metadata).
package com.tencent.monet.api.inputstream;

public class MonetDolbyVisionInfo {
    public final int profile;
    public final int level;
    public final int signalCompatibilityId;

    private MonetDolbyVisionInfo(Builder b) {
        profile = b.profile;
        level = b.level;
        signalCompatibilityId = b.signalCompatibilityId;
    }

    public static class Builder {
        private int profile;
        private int level;
        private int signalCompatibilityId;

        public Builder() {
        }

        public Builder setProfile(int profile) {
            this.profile = profile;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setSignalCompatibilityId(int id) {
            this.signalCompatibilityId = id;
            return this;
        }

        public MonetDolbyVisionInfo build() {
            return new MonetDolbyVisionInfo(this);
        }
    }
}

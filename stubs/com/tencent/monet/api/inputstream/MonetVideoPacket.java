// Stand-in for the Monet video post-processing SDK: MonetVideoPacket (one compressed video packet).
package com.tencent.monet.api.inputstream;

public class MonetVideoPacket {
    public final long ptsMs;
    public final long dtsMs;
    public final int size;
    public final MonetDolbyVisionInfo dolbyVisionInfo;
    public final byte[] data;

    private MonetVideoPacket(Builder b) {
        ptsMs = b.ptsMs;
        dtsMs = b.dtsMs;
        size = b.size;
        dolbyVisionInfo = b.dolbyVisionInfo;
        data = b.data;
    }

    public static class Builder {
        private long ptsMs;
        private long dtsMs;
        private int size;
        private MonetDolbyVisionInfo dolbyVisionInfo;
        private byte[] data;

        public Builder() {
        }

        public Builder setPtsMs(long ptsMs) {
            this.ptsMs = ptsMs;
            return this;
        }

        public Builder setDtsMs(long dtsMs) {
            this.dtsMs = dtsMs;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setDolbyVisionInfo(MonetDolbyVisionInfo info) {
            this.dolbyVisionInfo = info;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public MonetVideoPacket build() {
            return new MonetVideoPacket(this);
        }
    }
}

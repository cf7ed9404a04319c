// Stand-in for the Beacon SDK (com.tencent.beacon.event.open.BeaconConfig): its start settings.
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public final boolean needInitQimei;

    private BeaconConfig(Builder b) {
        needInitQimei = b.needInitQimei;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        boolean needInitQimei = true;

        public Builder setNeedInitQimei(boolean need) {
            needInitQimei = need;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}

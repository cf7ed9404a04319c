// Stand-in for the map SDK's UiSettings (placement of the map's own controls).
package com.tencent.tencentmap.mapsdk.map;

public final class UiSettings {
    private int logoPosition;

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public int getLogoPosition() {
        return logoPosition;
    }
}

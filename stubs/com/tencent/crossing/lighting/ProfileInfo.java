// Stand-in for Crossing (com.tencent.crossing.lighting.ProfileInfo): timings of a request.
package com.tencent.crossing.lighting;

public class ProfileInfo {
    public long dnsCost;
    public long connectCost;
    public long totalCost;
}

// Stand-in for GSDK (com.tencent.gsdk.GHObserver): receives network quality results.
package com.tencent.gsdk;

public interface GHObserver {
    void OnQueryKartinNotify(KartinRet ret);
}

// Stand-in for the Qimei SDK (com.tencent.qimei.report.beat.BeatType): kinds of heartbeat report.
package com.tencent.qimei.report.beat;

public enum BeatType {
    INIT, AUDIT, HEART
}

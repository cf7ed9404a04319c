/*
 * Gestures of the record button of a VideoCaptureLayout.
 */
package com.tencent.gamehelper.ui.moment.video;

public interface RecordListener {
    /** A vertical drag while recording; zoom grows as the finger moves up, 0 at the start point. */
    void onZoom(float zoom);

    /** The button was let go before the short duration; time is the length in milliseconds. */
    void onShortRecord(long time);

    void onRecordStart();

    /** Recording ended by letting go or by reaching the limit; time is the length in milliseconds. */
    void onRecordEnd(long time);
}

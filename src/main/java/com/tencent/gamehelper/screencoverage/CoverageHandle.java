/*
 * Declares a handle that exposes a ScreenRect area and a validity check, unlike the float coverage of
 * CoverageSource.
 */
package com.tencent.gamehelper.screencoverage;

public interface CoverageHandle {
    ScreenRect getArea();

    boolean isValid();
}

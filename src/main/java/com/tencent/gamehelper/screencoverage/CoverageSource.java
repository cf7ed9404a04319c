/*
 * Declares what a coverage source must offer: attaching and detaching a handle, a coverage ratio,
 * opacity, covering state and a label.
 */
package com.tencent.gamehelper.screencoverage;

public interface CoverageSource {

    void attach(CoverageHandle handle);

    float getCoverage();

    float getOpacity();

    boolean isCovering();

    void detach(CoverageHandle handle);

    String getLabel();
}

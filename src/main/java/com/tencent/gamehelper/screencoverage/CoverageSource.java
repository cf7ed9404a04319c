/*
 * Declares what a coverage source must offer: attaching and detaching a handle, a float area,
 * opacity, covering state and a label.
 */
package com.tencent.gamehelper.screencoverage;

public interface CoverageSource {

    void attach(CoverageHandle handle);

    float getArea();

    float getOpacity();

    boolean isCovering();

    void detach(CoverageHandle handle);

    String getLabel();
}

// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl): looks experiments up and records exposures; there is
// no report service, so exposures go to the log.
package com.tencent.tab.exp.sdk.impl;

import android.util.Log;

public class TabExperimentReporter {
    private final TabExpSdk sdk;

    TabExperimentReporter(TabExpSdk sdk) {
        this.sdk = sdk;
    }

    /** The experiment of layerCode, or null. */
    public TabExperiment findExperiment(String layerCode) {
        return sdk.experiment(layerCode);
    }

    public void reportExpose(TabExperiment experiment) {
        Log.i("TabExperimentReporter", "expose " + experiment);
    }
}

// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl): the user's assignment in one experiment layer.
package com.tencent.tab.exp.sdk.impl;

import com.tencent.tab.exp.sdk.pbdata.Experiment;

public class TabExperiment {
    private final Experiment data;

    TabExperiment(Experiment data) {
        this.data = data;
    }

    public String getAssignment() {
        return data.assignment;
    }

    public String getExpName() {
        return data.exp_name;
    }

    public String getLayerName() {
        return data.layer_name;
    }

    public String getGrayId() {
        return data.gray_id;
    }

    public String getLayerCode() {
        return data.layer_code;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}

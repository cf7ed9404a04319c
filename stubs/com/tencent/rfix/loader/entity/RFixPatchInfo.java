// Stand-in for RFix (com.tencent.rfix.loader.entity): the loaded patch's ids.
package com.tencent.rfix.loader.entity;

public class RFixPatchInfo {
    public int configId;
    public String patchId = "";
}

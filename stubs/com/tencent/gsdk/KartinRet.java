// Stand-in for GSDK (com.tencent.gsdk.KartinRet): result of a network quality query.
package com.tencent.gsdk;

public class KartinRet {
    /** 0 when the query succeeded. */
    public int flag;
    public String desc;
    public String tag;
    /** Network quality in stars, 0 when unknown. */
    public int network_star;
}

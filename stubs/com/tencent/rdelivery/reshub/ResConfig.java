// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.ResConfig): the config of one resource.
package com.tencent.rdelivery.reshub;

public class ResConfig {
    public String id;
    public long version;
    public String downloadUrl;
    public String md5;
    /** Batch downloads start in order of priority, highest first. */
    public long priority;
    /** Largest size the download may have, 0 for no limit. */
    public long sizeLimit;
}

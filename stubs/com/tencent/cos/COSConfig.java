// Stand-in for the COS SDK's COSConfig (client settings).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {
    private COSEndPoint endPoint = COSEndPoint.COS_GZ;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public COSEndPoint getEndPoint() {
        return endPoint;
    }
}

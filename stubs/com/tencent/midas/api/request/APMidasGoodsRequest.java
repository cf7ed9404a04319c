// Stand-in for Midas payment's APMidasGoodsRequest (buying goods by a token URL).
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
}

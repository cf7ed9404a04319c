// Stand-in for the COS SDK's COSClientConfig (client settings).
package com.tencent.cos;

public class COSClientConfig extends COSConfig {
}

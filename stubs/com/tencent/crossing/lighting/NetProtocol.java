// Stand-in for Crossing (com.tencent.crossing.lighting.NetProtocol): protocol a response came over.
package com.tencent.crossing.lighting;

public enum NetProtocol {
    HTTP_1_1, HTTP_2, QUIC
}

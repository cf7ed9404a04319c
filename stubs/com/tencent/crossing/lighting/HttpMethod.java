// Stand-in for Crossing (com.tencent.crossing.lighting.HttpMethod): request methods.
package com.tencent.crossing.lighting;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS
}

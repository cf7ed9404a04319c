// Stand-in for Midas payment's APMidasGameRequest (buying game currency).
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}

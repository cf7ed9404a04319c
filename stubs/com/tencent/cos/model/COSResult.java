// Stand-in for the COS SDK's COSResult (the storage's answer).
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}

// Stand-in for the COS SDK's PutObjectResult (where an uploaded file now lives).
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String resource_path;
    public String source_url;
}

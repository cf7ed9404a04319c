/*
 * Mutable record of one file as it moves through signing and upload. The caller sets index,
 * filePath and destPath. CheckSignManager fills sign, expiredTime and bucket, and
 * UploadFileManager fills resourceUrl and accessUrl after a successful put.
 */
package com.tencent.gamehelper.uploadimage;

public class UploadFile {

    /**
     * Sort key that restores the caller's order after asynchronous uploads; signature matching
     * uses list position instead.
     */
    public int index;
    public String bucket;
    public String sign;
    public int expiredTime;// 签名超时时间戳
    public String filePath;// 文件路径
    public String destPath;// 保存的目录路径
    public String insertOnly="0";// 是否覆盖已有同名, 0 覆盖，1 不覆盖。默认为0。
    /**
     * Stays null until an upload succeeds, and UploadFileManager treats null as not uploaded.
     */
    public String resourceUrl;// 服务器返回来的地址
    public String accessUrl;// 服务器返回来访问地址
    public int width; //图片宽度，像素
    public int height;//图片高度，像素

    @Override
    public String toString() {
        return "UploadFile{" +
                "index=" + index +
                ", bucket='" + bucket + '\'' +
                ", sign='" + sign + '\'' +
                ", expired=" + expiredTime +
                ", filePath='" + filePath + '\'' +
                ", destPath='" + destPath + '\'' +
                ", insertOnly='" + insertOnly + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", accessUrl=" + accessUrl +
                "\n" +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}

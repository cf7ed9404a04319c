// Stand-in for the MNA ZTSDK download kit: DownloadPartInfo (the state of one download, as reported).
package com.tencent.mna.ztsdk.api;

public class DownloadPartInfo {
    public String actionKey = "";
    public String extraInfo = "";
    protected long downloadID;
    protected String downloadURL = "";
    protected long fileLength;
    protected long finished;
    protected long finishedLengthBefore;
    protected int status;

    public long getDownloadID() {
        return downloadID;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getFinished() {
        return finished;
    }

    public long getFinishedLengthBefore() {
        return finishedLengthBefore;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DownloadPartInfo{id=" + downloadID + ", url=" + downloadURL + ", status=" + status + ", finished="
                + finished + "/" + fileLength + ", before=" + finishedLengthBefore + "}";
    }
}

/*
 * Carries the measurements of one network or image request, filled through chained setters, and
 * converts them to Properties for a statistics event. The image form is keyed by imgUrl and the
 * net form by protoName, and both add result code, time cost, response size and a fixed platform
 * tag.
 */
package com.tencent.gamehelper.request_statistics;

import java.util.Properties;

public class RequestRecord {
    String protoName;
    int resultCode;
    long timeCost;
    long responseSize;
    String imgUrl;

    public Properties toImageProperties() {
        Properties properties = new Properties();
        // Properties rejects null values with a NullPointerException, so imgUrl must be set before
        // this call, just as protoName must be set before toNetProperties.
        properties.setProperty("imgUrl", imgUrl);
        properties.setProperty("resultCode", resultCode + "");
        properties.setProperty("timeCost", timeCost + "");
        properties.setProperty("responseSize", responseSize + "");
        properties.setProperty("platformLang", "Android");

        return properties;
    }

    public Properties toNetProperties() {
        Properties properties = new Properties();
        properties.setProperty("protoName", protoName);
        properties.setProperty("resultCode", resultCode + "");
        properties.setProperty("timeCost", timeCost + "");
        properties.setProperty("responseSize", responseSize + "");
        properties.setProperty("platformLang", "Android");

        return properties;
    }

    /**
     * Each setter returns this so a record can be built in one expression, e.g. new
     * RequestRecord().setProtoName(name).setResultCode(0).
     */
    public RequestRecord setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;

        return this;
    }

    public RequestRecord setTimeCost(long timeCost) {
        this.timeCost = timeCost;

        return this;
    }

    public RequestRecord setResultCode(int resultCode) {
        this.resultCode = resultCode;

        return this;
    }

    public RequestRecord setResponseSize(long responseSize) {
        this.responseSize = responseSize;

        return this;
    }

    public RequestRecord setProtoName(String protoName) {
        this.protoName = protoName;

        return this;
    }
}

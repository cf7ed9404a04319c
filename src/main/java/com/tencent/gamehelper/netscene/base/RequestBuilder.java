/*
 * Collects settings shared by request builders in protected fields that a subclass's build reads
 * to create a ProtocolRequest; setters return this for chaining.
 */
package com.tencent.gamehelper.netscene.base;

import java.util.HashMap;
import java.util.Map;

public abstract class RequestBuilder {
    protected String cmd;
    protected Map extraData;
    protected Map headers;
    protected ProtocolRequestListener listener;
    protected Map params;
    protected int timeout;
    protected String url;

    /**
     * A null key is ignored, and the params map is created on first use. A later put with the same
     * key replaces the earlier value; null values are kept here but dropped when the form body is
     * encoded.
     */
    public RequestBuilder putParam(String key, Object value) {
        if (key == null) {
            return this;
        }
        if (this.params == null) {
            this.params = new HashMap();
        }
        this.params.put(key, value);
        return this;
    }

    public RequestBuilder setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public RequestBuilder setProtocolRequestListener(ProtocolRequestListener protocolRequestListener) {
        this.listener = protocolRequestListener;
        return this;
    }

    public abstract ProtocolRequest build();
}

// Stand-in for the MNA ZTSDK download kit: ConfigRequest (a GET of a config URL whose answer goes to a listener).
package com.tencent.mna.ztsdk.zip;

public abstract class ConfigRequest {
    public abstract String getUrl();

    public abstract ResponseListener getListener();
}

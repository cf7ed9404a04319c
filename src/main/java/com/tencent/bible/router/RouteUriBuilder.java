/*
 * A RouteBuilder for one app scheme, given at construction.
 */
package com.tencent.bible.router;

public class RouteUriBuilder extends RouteBuilder {

    public RouteUriBuilder(String scheme) {
        super(scheme);
    }
}

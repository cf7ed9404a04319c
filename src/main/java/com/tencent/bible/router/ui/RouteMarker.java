/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.tencent.bible.router.ui;

public interface RouteMarker {

}

/*
 * Marker type with no methods; FileBody.getEntity declares it as its return type.
 */
package com.tencent.bible.net.http;

public interface HttpEntity {

}

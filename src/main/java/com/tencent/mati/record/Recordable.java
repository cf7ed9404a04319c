/*
 * An empty interface, so implementing it adds no methods to a class.
 */
package com.tencent.mati.record;

public interface Recordable {
}

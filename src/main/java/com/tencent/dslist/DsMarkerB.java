/*
 * Empty interface that declares no methods and adds no behavior.
 */
package com.tencent.dslist;

public interface DsMarkerB {
}

/*
 * Wraps an optional map so it can travel as a Serializable.
 */
package com.tencent.trouter

import java.io.Serializable

class SerializableMap(val map: Map<*, *>?=null): Serializable {

}

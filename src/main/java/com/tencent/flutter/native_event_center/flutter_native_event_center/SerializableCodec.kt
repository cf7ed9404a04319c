/*
 * Encodes any value, null included, into a byte stream and decodes one value back from a
 * ByteBuffer.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center

import androidx.annotation.Keep
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@Keep
interface SerializableCodec {

    fun encode(va: Any?,buffer:ByteArrayOutputStream)

    fun decode( buffer: ByteBuffer): Any?
}

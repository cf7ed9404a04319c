/*
 * Objects implementing this read their fields from a ByteBuffer and write them to a stream through
 * a SerializableCodec.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center

import androidx.annotation.Keep
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

@Keep
interface NioSerializable {
    fun readFields(codec: SerializableCodec,buffer: ByteBuffer)

    fun writeFields(codec: SerializableCodec,buffer: ByteArrayOutputStream)
}

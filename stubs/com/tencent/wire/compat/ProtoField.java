// Stand-in for the repackaged Wire 1.x runtime (com.tencent.wire.compat): the protobuf tag of a message field.
package com.tencent.wire.compat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoField {
    int tag();
}

// Stand-in for Wire runtime 2.x (com.squareup.wire, see FieldEncoding): marks a generated message field with its tag and adapters.
package com.squareup.wire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface WireField {
    int tag();

    String keyAdapter() default "";

    String adapter();

    Label label() default Label.OPTIONAL;

    boolean redacted() default false;

    enum Label {
        REQUIRED, OPTIONAL, REPEATED, ONE_OF, PACKED
    }
}

/*
 * Marks a key field of an entity, as Column2 does: strategy 1 is a key the entity assigns itself,
 * strategy 3 a key the database numbers on insert.
 */
package com.tencent.bible.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

    String name() default "";

    int strategy() default 1;
}

/*
 * Runtime-retained annotation that marks a field as a table column, with an optional column name
 * and an integer strategy.
 */
package com.tencent.bible.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a column of a database table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column2 {

    /**
     * Name of the column in the database table (optional).
     *
     * @return The name of the column in the database table.
     */
    String name() default "";

    /**
     * Integer setting that stays readable through reflection at runtime; it is 1 when the
     * annotation omits it.
     */
    int strategy() default 1;
}

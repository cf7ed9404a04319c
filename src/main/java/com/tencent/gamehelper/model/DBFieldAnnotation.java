/*
 * Marks a column of a DBItem table: primaryKey = 1 makes the field the table's auto-increment
 * primary key, and defValue is the column's default value in the create statement.
 */
package com.tencent.gamehelper.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBFieldAnnotation {
    int primaryKey() default 0;

    String defValue() default "";
}

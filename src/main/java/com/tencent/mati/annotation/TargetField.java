/*
 * Marker annotation with no elements, kept in class files but not at runtime, and allowed only on
 * methods.
 */
package com.tencent.mati.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface TargetField {
}

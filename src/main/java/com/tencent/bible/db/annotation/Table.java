/*
 * Runtime-retained annotation on a persisted class: the version is required, while the name, the
 * dynamic-class flag and the upgrade type are optional.
 */
package com.tencent.bible.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates the class is a Table persisted in the database.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /**
     * Name of the table in the database (optional).
     *
     * @return The name of the table in the database.
     */
    String name() default "";

    /**
     * The version of the table.
     *
     * @return The version of the table.
     */
    int version();

    /**
     * Flag that is false unless set; it is retained at runtime, so reflection can read it.
     */
    boolean dynamicClass() default false;

    /**
     * Integer upgrade setting that is 1 when omitted; what each value means is left to the code
     * that reads the annotation.
     */
    int upgradeType() default 1;
}

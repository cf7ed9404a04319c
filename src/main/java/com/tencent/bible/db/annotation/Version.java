package com.tencent.bible.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares a version number, retained at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Version {

    /**
     * The version number.
     */
    int version();

}

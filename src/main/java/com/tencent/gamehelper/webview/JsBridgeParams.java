/*
 * Runtime-retained annotation carrying one string of parameters.
 */
package com.tencent.gamehelper.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsBridgeParams {
    String params() default "";
}

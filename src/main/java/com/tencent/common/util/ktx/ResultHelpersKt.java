/*
 * Builds and inspects kotlin.Result values from Java, where a Result appears as a plain Object:
 * success wraps the value, failure wraps a new Exception carrying msg, and exceptionMessage
 * returns a failure's message or null for a success.
 */
package com.tencent.common.util.ktx;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class ResultHelpersKt {
    public static final Object success(Object value) {
        Result.Companion companion = Result.Companion;
        return Result.constructor_impl(value);
    }

    public static final Object failure(String msg) {
        Result.Companion companion = Result.Companion;
        return Result.constructor_impl(ResultKt.createFailure(new Exception(msg)));
    }

    public static final String exceptionMessage(Object result) {
        Throwable exception = Result.exceptionOrNull_impl(result);
        return exception != null ? exception.getMessage() : null;
    }
}

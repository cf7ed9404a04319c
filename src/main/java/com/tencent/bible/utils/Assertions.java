/*
 * Throws AssertionError when a condition is false, with the given text as its message, or with no
 * message when the text is null; checkCondition never passes a message.
 */
package com.tencent.bible.utils;

/**
 * 断言
 */
public abstract class Assertions {

    public static void check(String extraInfo, boolean condition ) {
        if (!condition){
            fail(extraInfo);
        }
    }

    public static void checkCondition(boolean condition) {
        check(null, condition);
    }

    public static void fail(String extraInfo) {
        if (extraInfo == null){
            throw new AssertionError();
        }else{
            throw new AssertionError(extraInfo);
        }
    }
}

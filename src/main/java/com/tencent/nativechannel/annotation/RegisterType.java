/*
 * Two registration modes, CLASS and INSTANCE, with no behavior of their own.
 */
package com.tencent.nativechannel.annotation;

public enum RegisterType {
    CLASS,
    INSTANCE
}

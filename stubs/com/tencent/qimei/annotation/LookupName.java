// Stand-in for the Qimei SDK (com.tencent.qimei.annotation.LookupName): names a method for the SDK's lookup table.
package com.tencent.qimei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LookupName {
    String name();
}

/*
 * Runtime-retained method marker; ServiceCenter invokes matching methods with the params Map and
 * the callback, ignoring their return value.
 */
package com.tencent.wegame.common.servicecenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) public @interface AsyncService {
	String service_key() default "";
}

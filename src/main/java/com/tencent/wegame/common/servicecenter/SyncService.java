/*
 * Runtime-retained method marker; ServiceCenter invokes matching methods with only the params Map
 * and uses their return value.
 */
package com.tencent.wegame.common.servicecenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) public @interface SyncService {
	String service_key() default "";
}

/*
 * Receives the context and the ServiceCenter when ServiceCenter.init is called with this module.
 */
package com.tencent.wegame.common.servicecenter;

import android.content.Context;

public interface ServiceModule {

	void attach(Context context, ServiceCenter serviceCenter);
}

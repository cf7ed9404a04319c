// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.bu): the launch-record sender; keeps the records in process.
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.biz.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class bu {
    public final Context context;
    public final boolean enabled;
    /** Launch type of the next send: 1 cold, 2 warm. */
    public int b;
    public final List<UserInfoBean> sent = new ArrayList<>();

    public bu(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    public synchronized void a(List<UserInfoBean> beans, boolean now) {
        if (enabled && beans != null) {
            for (UserInfoBean bean : beans) {
                bean.coldStart = b == 1;
                sent.add(bean);
            }
        }
    }
}

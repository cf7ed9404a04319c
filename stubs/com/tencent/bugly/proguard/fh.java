// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.fh): turns the wrap records into the SDK's records.
package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.feedback.wrap.CrashDetailBeanWrap;
import com.tencent.feedback.wrap.UserInfoBeanWrap;

public class fh {
    public static CrashDetailBean a(CrashDetailBeanWrap wrap) {
        CrashDetailBean bean = new CrashDetailBean();
        bean.type = wrap.getType();
        bean.message = wrap.getMessage();
        bean.stack = wrap.getStack();
        bean.time = wrap.getTime();
        return bean;
    }

    public static UserInfoBean a(UserInfoBeanWrap wrap) {
        UserInfoBean bean = new UserInfoBean();
        bean.userId = wrap.getUserId();
        bean.launchTime = wrap.getLaunchTime();
        bean.coldStart = wrap.getColdStart();
        return bean;
    }
}

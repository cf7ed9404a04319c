// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.bv): holds the launch-record sender.
package com.tencent.bugly.proguard;

public class bv {
    public static bu b;
}

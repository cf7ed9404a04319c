// Stand-in for the Qimei SDK (obfuscated com.tencent.qimei.uin.U): the handler the native side calls back into.
package com.tencent.qimei.uin;

public class U {
    public static final Object a = new U();
}

// Stand-in for the Qimei SDK (obfuscated com.tencent.qimei.m.a): the OAID reader whose call MATI intercepts.
package com.tencent.qimei.m;

public class a_2 {
}

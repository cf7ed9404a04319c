// Stand-in for the Qimei SDK (obfuscated com.tencent.qimei.ae.d): a device-info reader whose call MATI intercepts.
package com.tencent.qimei.ae;

public class d_2 {
}

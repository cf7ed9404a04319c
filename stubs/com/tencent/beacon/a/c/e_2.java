// Stand-in for the Beacon SDK (obfuscated com.tencent.beacon.a.c.e): the device-info holder whose reads the app replaces.
package com.tencent.beacon.a.c;

public class e_2 {
}

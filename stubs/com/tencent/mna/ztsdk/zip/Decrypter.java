// Stand-in for the MNA ZTSDK download kit: Decrypter (decrypts zip entry data in place).
package com.tencent.mna.ztsdk.zip;

import mna.net.lingala.zip4j.exception.ZipException;

public interface Decrypter {
    int decryptData(byte[] buff, int start, int len) throws ZipException;
}

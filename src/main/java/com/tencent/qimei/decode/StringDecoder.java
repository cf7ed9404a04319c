package com.tencent.qimei.decode;

import android.util.Base64;

import com.tencent.qimei.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

public class StringDecoder {

  public final static ConcurrentHashMap<Integer, String> decodedTable = new ConcurrentHashMap<>();
  static {
    decodedTable.put(0, decodeBase64Reversed(""));
    decodedTable.put(1, decodeBase64Reversed(""));
    decodedTable.put(2, decodeBase64Reversed(""));
    decodedTable.put(3, decodeBase64Reversed(""));
    decodedTable.put(4, decodeBase64Reversed(""));
    decodedTable.put(5, decodeBase64Reversed(""));
    decodedTable.put(6, decodeBase64Reversed(""));
    decodedTable.put(7, decodeBase64Reversed(""));
    decodedTable.put(8, decodeBase64Reversed(""));
    decodedTable.put(9, decodeBase64Reversed(""));
    decodedTable.put(10, decodeBase64Reversed(""));
    decodedTable.put(11, decodeBase64Reversed(""));
    decodedTable.put(12, decodeBase64Reversed(""));
    decodedTable.put(13, decodeBase64Reversed(""));
    decodedTable.put(14, decodeBase64Reversed(""));
    decodedTable.put(15, decodeBase64Reversed(""));
    decodedTable.put(16, decodeBase64Reversed(""));
    decodedTable.put(17, decodeBase64Reversed(""));
    decodedTable.put(18, decodeBase64Reversed(""));
    decodedTable.put(19, decodeBase64Reversed(""));
    decodedTable.put(20, decodeBase64Reversed(""));
    decodedTable.put(21, decodeBase64Reversed(""));
    decodedTable.put(22, decodeBase64Reversed(""));
    decodedTable.put(23, decodeBase64Reversed(""));
    decodedTable.put(24, decodeBase64Reversed(""));
  }

  public static String getString(int key) {
    String value = decodedTable.get(key);
    if (value == null) {
      value = "";
    }
    return value;
  }


  public static String decodeBase64Reversed(String encoded) {
    try {
      byte[] decodedBytes = Base64.decode(encoded, Base64.NO_WRAP);
      return new StringBuilder(new String(decodedBytes)).reverse().toString();
    } catch (Exception e) {
      Logger2.logError(e);
      return "";
    }
  }
}

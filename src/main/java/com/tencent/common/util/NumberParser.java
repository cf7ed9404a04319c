/*
 * Parses numbers without throwing. Null or malformed input prints the stack trace and returns the
 * given default, which is 0 for the short forms.
 */
package com.tencent.common.util;

public class NumberParser {
  public static double parseDouble(String paramString) {
    return parseDoubleOrDefault(paramString, 0.0D);
  }
  
  public static double parseDoubleOrDefault(String paramString, double paramDouble) {
    try {
      // Double.parseDouble ignores surrounding whitespace but Integer.parseInt does not, so " 5"
      // gives the default from parseIntOrDefault.
      return Double.parseDouble(paramString);
    } catch (Exception exception) {
      exception.printStackTrace();
      return paramDouble;
    } 
  }
  
  public static int parseInt(String paramString) {
    return parseIntOrDefault(paramString, 0);
  }
  
  public static int parseIntOrDefault(String paramString, int paramInt) {
    try {
      return Integer.parseInt(paramString);
    } catch (Exception exception) {
      exception.printStackTrace();
      return paramInt;
    } 
  }
}

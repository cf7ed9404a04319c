/*
 * Parses numbers without throwing. Null or malformed input prints the stack trace and returns the
 * given default, which is 0 for the short forms.
 */
package com.tencent.common.util;

public class NumberParser {
  public static double parseDouble(String text) {
    return parseDoubleOrDefault(text, 0.0D);
  }
  
  public static double parseDoubleOrDefault(String text, double defaultValue) {
    try {
      // Double.parseDouble ignores surrounding whitespace but Integer.parseInt does not, so " 5"
      // gives the default from parseIntOrDefault.
      return Double.parseDouble(text);
    } catch (Exception exception) {
      exception.printStackTrace();
      return defaultValue;
    } 
  }
  
  public static int parseInt(String text) {
    return parseIntOrDefault(text, 0);
  }
  
  public static int parseIntOrDefault(String text, int defaultValue) {
    try {
      return Integer.parseInt(text);
    } catch (Exception exception) {
      exception.printStackTrace();
      return defaultValue;
    } 
  }
}

/*
 * Severity levels from ALL to OFF, which TLog.setLevel turns into numeric xlog levels.
 */
package com.tencent.common.log;

public enum LogLevel {
  ALL, VERBOSE, DEBUG, INFO, WARN, ERROR, FATAL, OFF;
}

/*
 * IoUtils under the name some callers import.
 */
package com.tencent.bible.utils;

public class CloseUtils extends IoUtils {
}

/*
 * IoUtils under the name some callers import.
 */
package com.tencent.bible.utils;

public class IOUtils extends IoUtils {
}

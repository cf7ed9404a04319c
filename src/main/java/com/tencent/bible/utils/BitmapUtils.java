/*
 * BitmapDecoder under the name some callers import.
 */
package com.tencent.bible.utils;

public class BitmapUtils extends BitmapDecoder {
}

/*
 * The name some callers use for JsonUtils.
 */
package com.tencent.gamehelper.utils;

public class JsonUtil extends JsonUtils {
}

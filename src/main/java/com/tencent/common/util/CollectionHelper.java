package com.tencent.common.util;

/**
 * The same helpers as CollectionUtil under the name some callers use.
 */
public class CollectionHelper extends CollectionUtil {
}

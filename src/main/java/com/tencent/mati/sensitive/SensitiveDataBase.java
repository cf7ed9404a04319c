/*
 * An abstract class with no members, so it can only be subclassed.
 */
package com.tencent.mati.sensitive;

public abstract class SensitiveDataBase {
}

/*
 * Declares an empty marker interface with no members of its own.
 */
package com.tencent.gamehelper.utils;

public interface Tag {
}

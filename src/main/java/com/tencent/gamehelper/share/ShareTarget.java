/*
 * Empty marker interface with no members.
 */
package com.tencent.gamehelper.share;

public interface ShareTarget {
}

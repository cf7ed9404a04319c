/*
 * The spans the span tracker of an edit text watches: the whole-tag spans (Tag).
 */
package com.tencent.gamehelper.utils

typealias TrackedSpan = Tag

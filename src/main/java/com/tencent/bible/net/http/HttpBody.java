package com.tencent.bible.net.http;

/**
 * HTTP Body
 */
public abstract class HttpBody {
}

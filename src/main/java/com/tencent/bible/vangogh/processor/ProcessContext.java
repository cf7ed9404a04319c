package com.tencent.bible.vangogh.processor;

/**
 * 处理上下文
 *
 * 在处理链中依次传给每个处理器。
 */
public interface ProcessContext {
}

package com.tencent.wegame.common.servicecenter;

/**
 * 对外提供的所有Service需要实现该接口，并通过对异步/同步接口进行注解来对外提供不同的访问形式
 *
 * @see SyncService
 * @see AsyncService
 */
public interface Service2 {

}

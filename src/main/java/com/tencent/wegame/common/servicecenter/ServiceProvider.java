package com.tencent.wegame.common.servicecenter;

/**
 * A class offering services to ServiceCenter: the Service2 marker under the name some providers use.
 */
public interface ServiceProvider extends Service2 {
}

package com.tencent.qimei.annotation;

public abstract class AbstractHolder {
}

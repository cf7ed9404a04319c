package com.tencent.qimei.core;

public class ServiceHolder {
  public static SdkInitializer instance;

  public static SdkApi getInstance() {
    if (instance == null) {
      synchronized (ServiceHolder.class) {
        if (instance == null) {
          instance = new SdkInitializer();
        }
      }
    }
    return instance;
  }
}

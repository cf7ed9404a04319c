package com.tencent.qimei.annotation;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MethodSignatureCollector {

  public final ArrayList<String[]> signatures = new ArrayList<>();

  public final String toDescriptor(String typeName) {
    String prefix;
    switch (typeName) {
      case "boolean":
        prefix = "";
        break;
      case "byte":
        prefix = "";
        break;
      case "char":
        prefix = "";
        break;
      case "short":
        prefix = "";
        break;
      case "int":
        prefix = "";
        break;
      case "long":
        prefix = "";
        break;
      case "float":
        prefix = "";
        break;
      case "double":
        prefix = "";
        break;
      default:
        prefix = "" + typeName.replace('.', '/') + ";";
        break;
    }
    return prefix;
  }

  public void collectAnnotatedMethods(String[] searchTargets, Class<?> cls) {
    if (searchTargets.length == 0) {
      return;
    }
    try {
      Method[] methods = cls.getDeclaredMethods();
      if (methods.length == 0) {
        return;
      }
      for (Method method : methods) {
        LookupName annotation = method.getAnnotation(LookupName.class);
        if (annotation == null) {
          continue;
        }
        addSignature(annotation.name(), cls, method);
      }
    } catch (Exception ignored) {
    }
  }

  public final void addSignature(String resultKey, Class<?> cls, Method method) {
    String owner = cls.getCanonicalName();
    if (owner == null) {
      return;
    }
    owner = owner.replace('.', '/');
    String methodName = method.getName();

    StringBuilder signature = new StringBuilder();
    try {
      Class<?>[] parameterTypes = method.getParameterTypes();
      int paramCount;
      if (Build.VERSION.SDK_INT >= 26) {
        paramCount = method.getParameterCount();
      } else {
        paramCount = parameterTypes.length;
      }
      signature.append("(");
      if (paramCount != 0) {
        for (int i = 0; i < paramCount; i++) {
          signature.append(toDescriptor(parameterTypes[i].getName()));
        }
      }
      signature.append(")");
      Class<?> returnType = method.getReturnType();
      String descriptor = toDescriptor(returnType.getName());
      signature.append(descriptor);
    } catch (Exception ignore) {
    }

    // entry: owner class, method name, descriptor, annotation key
    final int count = 4;
    String[] pair = new String[count];
    pair[0] = owner;
    pair[1] = methodName;
    pair[2] = signature.toString();
    pair[3] = resultKey;

    signatures.add(pair);
  }
}

/*
 * Holds one registered route: its format string, its handler, its parameter-typing options, and
 * the format parsed into a RouteSegment chain. MethodRouter calls matches on a parsed request URI.
 * On a match, extractParams builds a new map from path segments taken by position and from the
 * URI's query, converting values by the types in RouteParams. Two routes are equal when their
 * format strings are equal.
 */
package com.tencent.bible.router.method;

import android.net.Uri;

import com.tencent.bible.router.RouteParams;
import com.tencent.bible.router.RouteSegment;
import com.tencent.bible.router.QueryParamNames;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 定义一个方法路由
 */
public class MethodRoute {

  private final String format;
  private MethodHandler handler;
  private RouteParams options;
  private RouteSegment pattern;

  public MethodRoute(String format, MethodHandler handler, RouteParams options) {
      // A null format is rejected up front, since it is also the equality and hash key.
      if(format==null){
        throw new NullPointerException("format can not be null");
      }
    this.format = format;
    // Null options become a new RouteParams, so putParsedParam can call typeOf and keyOf without
    // null checks.
    this.options = options==null? new RouteParams():options;
    this.handler = handler;
    if(format.toLowerCase().startsWith("http://")||format.toLowerCase().startsWith("https://")){
      pattern = RouteSegment.parse(Uri.parse(format));
    }else{
      pattern = RouteSegment.parse(Uri.parse("helper://".concat(format)));
    }
  }

  // 按options中登记的类型转换参数值，未登记时以String形式放入
  private void putParsedParam(Map target, String name, String value){

    // The type is looked up by the URI name and the value is stored under the mapped key. If the
    // name has no type (-1), the key's registered type is used instead.
    int type = options.typeOf(name);
    String key = options.keyOf(name);
    //如果没有具体指定默认取key的类型
    if(type==-1){
      type = options.typeOf(key);
    }
    // For example, uid=42 with type 2 stores Long 42 under the key. Unparseable text throws
    // NumberFormatException out through dispatch, and type 8 with an empty value throws from
    // charAt(0).
    switch (type) {
      case 1: // int
        target.put(key, Integer.parseInt(value));
        break;
      case 2: // long
        target.put(key, Long.parseLong(value));
        break;
      case 3: // boolean
        target.put(key, Boolean.parseBoolean(value));
        break;
      case 4: // short
        target.put(key, Short.parseShort(value));
        break;
      case 5: // float
        target.put(key, Float.parseFloat(value));
        break;
      case 6: // double
        target.put(key, Double.parseDouble(value));
        break;
      case 7: // byte
        target.put(key, Byte.parseByte(value));
        break;
      case 8: // char
        target.put(key, value.charAt(0));
        break;
      default:
        target.put(key,value); //默认直接以String形式
        break;
    }
  }

  /**
   * 路由格式
   */
  public String getFormat() {
    return format;
  }

  /**
   * 路由处理器
   */
  public MethodHandler getHandler() {
    return handler;
  }

  /**
   * 匹配URI
   *
   * 也就是判断uriSegment是否符合patternSegment的要求
   */
  public boolean matches(RouteSegment uriSegment) {
    //pattern只有一段时直接整体匹配
    if(pattern.isLast()) {
      return RouteSegment.matchPath(pattern, uriSegment);
    }else{
      // Compares from the second segment on. If that fails, it retries with the URI shifted by one
      // segment, so a URI with one extra leading segment still matches.
      boolean match = RouteSegment.matchPath(pattern.next(),uriSegment.next());
      if(!match && uriSegment.next()!=null) {
        return RouteSegment.matchPath(pattern.next(), uriSegment.next().next());
      }
      return match;
    }
  }

  /**
   * 从URI中提取路由参数
   */
  public Map extractParams(Uri uri) {
    HashMap<String, Object> parms = new HashMap<>();

    // Walks the pattern and the URI in step from the second segment (shifted by one URI segment
    // when only the shifted URI matches), copying only the param segments. The URI must have at
    // least as many segments as the pattern.
    RouteSegment routeSeg = pattern.next();
    RouteSegment uriSeg = RouteSegment.parse(uri).next();
    if (routeSeg != null && !RouteSegment.matchPath(routeSeg, uriSeg) && uriSeg != null) {
      uriSeg = uriSeg.next();
    }
    //pattern里的参数段和uri里的段按位置对应
    while (routeSeg != null) {
      if (routeSeg.isParam()) {
        putParsedParam(parms, routeSeg.name(), uriSeg.value());
      }
      routeSeg = routeSeg.next();
      uriSeg = uriSeg.next();
    }

    // 添加QueryParams
    for (String name : (Set<String>) QueryParamNames.names(uri)) {
      // Query parameters are added after the path ones, so a query name that maps to the same key
      // overwrites the path value.
      putParsedParam(parms, name, uri.getQueryParameter(name));
    }

    return parms;
  }

  /**
   * Equality ignores handler and options, so two routes with the same format count as equal even
   * with different handlers.
   */
  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof MethodRoute) {
      MethodRoute that = (MethodRoute) o;
      return this.format.equals(that.format);
    } else {
      return false;
    }
  }

  @Override public int hashCode() {
    return this.format.hashCode();
  }
}

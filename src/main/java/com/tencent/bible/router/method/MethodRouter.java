/*
 * Keeps a static list of method routes and dispatches a URI to the first route whose pattern
 * matches. Before calling the handler, it merges the URI's path and query parameters with
 * caller-supplied ones. All public route entry points funnel into dispatch, and the registration
 * classes in this package fill the list through register. Listeners are polled before routing,
 * after a handled call, and on a miss; each pass iterates a snapshot copy.
 */
package com.tencent.bible.router.method;

import android.net.Uri;

import com.tencent.bible.router.RouteParams;
import com.tencent.bible.router.RouteSegment;
import com.tencent.bible.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 使用Router调用方法
 */
public class MethodRouter {

  /**
   * Filled by register in call order, and dispatch scans it in that same order.
   */
  private static List<MethodRoute> routes = new ArrayList<>();
  /**
   * Every notify loop copies this list before iterating, so listeners added or removed meanwhile
   * don't disturb the loop.
   */
  private static List listeners = Collections.synchronizedList(new ArrayList<>());


  /**
   * 路由处理完成后通知监听者
   */
  private static void notifyListeners(Uri uri, Map values) {
    for (Object listener : new ArrayList<>(listeners)) {
      bolts.d_2.a(listener);
    }
  }


  /**
   * 路由开始处理时通知监听者，当前不拦截任何路由
   */
  private static boolean notifyListenersAndCheck(Uri uri, Map values) {
    for (Object listener : new ArrayList<>(listeners)) {
      bolts.d_2.a(listener);
    }
    // Always false, so dispatch never stops at this check.
    return false;
  }

  /**
   * 根据路径调用方法：
   *  1. 调用ensureInitialized
   *  2. routes 中的每一条路由依次作匹配
   *  3. 如果匹配，提取uri中的参数并合入传入的参数，交给handler处理，再调用notifyListeners
   *  4. 如果没有匹配的route，调用notifyNoMatch，并返回null
   */
  public static Object dispatch(Uri uri, Map parms,ResultCallback callback) {
    ensureInitialized();
    try {
      // A failure while notifying is only logged, and routing carries on.
      if (notifyListenersAndCheck(uri, parms)) {
        return null;
      }
    } catch (Exception e) {
      Logger2.e("MethodRouters", e.getMessage(), e);
    }
    RouteSegment routeSegment = RouteSegment.parse(uri);

    for (MethodRoute route : routes) {
      if (route.matches(routeSegment)) {
        // extractParams builds a fresh map, and caller values are put over it. For example, with
        // URI query id=1 and parms {id=2}, the handler sees id=2, and the caller's map is left
        // unchanged.
        Map<String, Object> targetParms = route.extractParams(uri);
        if (parms != null) {
          targetParms.putAll(parms);
        }
        // Exceptions from the handler are not caught and leave dispatch. The returned value passes
        // through unchanged, which is null for Void handlers.
        Object result = route.getHandler().handle(targetParms,callback);
        try { //在异常时不影响返回结果
          notifyListeners(uri, targetParms);
        }catch (Exception e){
          Logger2.e("MethodRouters", e.getMessage(), e);
        }
        return result;
      }
    }
    // On a miss, listeners are polled and null is returned, the same value a Void handler gives.
    notifyNoMatch(uri, parms);

    return null;
  }

  private static void ensureInitialized() {
    if (!routes.isEmpty()) {
      return;
    }
    sortRoutes();
  }


  /**
   * 根据路径 调用对应的方法
   */
  public static Object routeUri(Uri uri) {
    return routeUriWithMap(uri, null,null);
  }

  /**
   * 根据路径 调用对应的方法
   */
  public static Object routeWithBuilder(Uri uri,MethodParamsBuilder builder,ResultCallback callback){
    // A null builder means no extra parameters beyond those in the URI.
    return routeUriWithMap(uri,builder!=null?builder.getParams():null,callback);
  }


  /**
   * 根据路径 调用对应的方法
   */
  public static Object routeUriWithMap(Uri uri,Map parms,ResultCallback callback){
    return dispatch(uri,parms,callback);
  }

  /**
   * 根据路径 routeUri调用
   */
  public static Object routeString(String uri) {
    // The string is parsed as-is, with no check that it names a registered route.
    return routeUri(Uri.parse(uri));
  }

  /**
   * 根据routeUriWithMap调用
   */
  public static Object routeStringWithMap(String uri,Map args,ResultCallback callback) {
    return routeUriWithMap(Uri.parse(uri), args ,callback);
  }


  /**
   * 注册路由
   *
   * @param format         路由格式，如：/html,/video
   * @param options        路由注册的时候的配置信息，主要包括提取参数的类型限制
   * @param routeHandler   如果匹配路由，交给此handler处理
   */
  static void register(String format, MethodHandler routeHandler, RouteParams options) {
    // Package-private, so only classes in this package add routes. There is no duplicate check; a
    // repeated format becomes a second entry.
    routes.add(new MethodRoute(format, routeHandler, options));
  }



  private static void notifyNoMatch(Uri uri, Map parms) {
    for (Object listener : new ArrayList<>(listeners)) {
      bolts.d_2.a(listener);
    }
  }

  private static void sortRoutes() {
    Collections.sort(routes, new Comparator<MethodRoute>() {
      @Override
      public int compare(MethodRoute routeA, MethodRoute routeB) {
        // Negating compareTo gives descending lexicographic order, so "logout" sorts ahead of
        // "isBindRole".
        return routeA.getFormat().compareTo(routeB.getFormat()) * (-1);
      }
    });
  }

}

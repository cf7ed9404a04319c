/*
 * Maps route names to the activities and fragments registered for them, and opens them. A route is
 * named by the authority of its URI ("helper://report?type=1" and "report?type=1" both name
 * "report"). Opening a route starts its activity with the URI's query parameters as extras, typed
 * by the RouteParams given at registration (an int key arrives as an int extra), plus the caller's
 * Bundle; a fragment route gives a new fragment with those extras as its arguments. The listener
 * set with setListener may take over any request (shouldIntercept), hears start, end and errors,
 * and may name a class for routes nobody registered. A web address with no route of its own opens
 * the "webview" route with the address as its "open_url" extra.
 */
package com.tencent.bible.router.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.bible.router.QueryParamNames;
import com.tencent.bible.router.RouteBuilder;
import com.tencent.bible.router.RouteParams;
import com.tencent.bible.utils.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UiRouter {
    private static final String TAG = "UiRouter";
    private static final String WEB_ROUTE = "webview";
    private static final String WEB_URL_KEY = "open_url";

    /** One registered route. */
    public static final class Route {
        public final String name;
        public final Class<?> target;
        public final RouteParams params;

        Route(String name, Class<?> target, RouteParams params) {
            this.name = name;
            this.target = target;
            this.params = params == null ? new RouteParams() : params;
        }

        public boolean isFragment() {
            return Fragment.class.isAssignableFrom(target)
                    || android.app.Fragment.class.isAssignableFrom(target);
        }
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static volatile RouteHandler listener;

    private UiRouter() {
    }

    // ---- registration

    public static void register(String name, Class<?> target, RouteParams params) {
        if (name == null || target == null) {
            return;
        }
        routes.put(name, new Route(name, target, params));
    }

    public static void registerActivity(String name, Class<?> target, RouteParams params) {
        register(name, target, params);
    }

    public static void registerFragment(String name, Class<?> target, RouteParams params) {
        register(name, target, params);
    }

    public static void setListener(RouteHandler handler) {
        listener = handler;
    }

    // ---- lookup

    /** "report?type=1" becomes "helper://report?type=1"; text with a scheme is parsed as it is. */
    public static Uri toUri(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        return Uri.parse(s.contains("://") ? s : RouteBuilder.DEFAULT_SCHEME + "://" + s);
    }

    /** The route name of a URI: its authority, or for a URI without one its path without slashes. */
    public static String routeName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String authority = uri.getAuthority();
        if (authority != null && !authority.isEmpty()) {
            return authority;
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static boolean isWebUrl(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private static Route lookup(Uri uri) {
        String name = routeName(uri);
        return name == null ? null : routes.get(name);
    }

    /** The route registered for the URL, or null. */
    public static Object findRoute(String url) {
        Uri uri = toUri(url);
        return isWebUrl(uri) ? null : lookup(uri);
    }

    public static Class<?> getClassByName(String name) {
        Route route = name == null ? null : routes.get(name);
        return route == null ? null : route.target;
    }

    /** The registered class, else the class the listener names for the URI, else null. */
    public static Class<?> findClass(Uri uri) {
        Route route = isWebUrl(uri) ? null : lookup(uri);
        if (route != null) {
            return route.target;
        }
        RouteHandler handler = listener;
        if (handler != null && uri != null) {
            Class<?> c = handler.resolveActivityClass(uri);
            if (c == null) {
                c = handler.resolveFragmentClass(uri);
            }
            return c;
        }
        return null;
    }

    public static Class<?> findClass(String url) { return findClass(toUri(url)); }
    public static Class<?> getTargetClass(Uri uri) { return findClass(uri); }
    public static Class<?> resolveClass(Uri uri) { return findClass(uri); }

    // ---- extras

    /** The URI's query parameters typed by the route's RouteParams, then the caller's extras over them. */
    public static Bundle buildExtras(Uri uri, RouteParams params, Bundle extras) {
        Bundle bundle = new Bundle();
        RouteParams p = params == null ? new RouteParams() : params;
        for (String name : QueryParamNames.names(uri)) {
            putTyped(bundle, p, name, uri.getQueryParameter(name));
        }
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }

    private static void putTyped(Bundle bundle, RouteParams params, String name, String value) {
        int type = params.typeOf(name);
        String key = params.keyOf(name);
        if (type == RouteParams.TYPE_UNKNOWN) {
            type = params.typeOf(key);
        }
        if (value == null) {
            return;
        }
        try {
            switch (type) {
                case RouteParams.TYPE_INT: bundle.putInt(key, Integer.parseInt(value.trim())); return;
                case RouteParams.TYPE_LONG: bundle.putLong(key, Long.parseLong(value.trim())); return;
                case RouteParams.TYPE_BOOLEAN:
                    bundle.putBoolean(key, "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
                    return;
                case RouteParams.TYPE_SHORT: bundle.putShort(key, Short.parseShort(value.trim())); return;
                case RouteParams.TYPE_FLOAT: bundle.putFloat(key, Float.parseFloat(value.trim())); return;
                case RouteParams.TYPE_DOUBLE: bundle.putDouble(key, Double.parseDouble(value.trim())); return;
                case RouteParams.TYPE_BYTE: bundle.putByte(key, Byte.parseByte(value.trim())); return;
                case RouteParams.TYPE_CHAR:
                    if (!value.isEmpty()) {
                        bundle.putChar(key, value.charAt(0));
                    }
                    return;
                default:
                    bundle.putString(key, value);
            }
        } catch (NumberFormatException e) {
            // text that is no number of the declared type is passed on as text
            Logger2.w(TAG, "route param " + name + "=" + value + " is not of its declared type");
            bundle.putString(key, value);
        }
    }

    // ---- intents and fragments

    /** The intent that opens the URL's activity route, or null when it names no activity. */
    public static Intent resolveIntent(Context context, String url) {
        return resolveIntent(context, toUri(url), null);
    }

    public static Intent resolveIntent(Context context, Uri uri) {
        return resolveIntent(context, uri, null);
    }

    private static Intent resolveIntent(Context context, Uri uri, Bundle extras) {
        if (context == null || uri == null) {
            return null;
        }
        Route route = isWebUrl(uri) ? null : lookup(uri);
        Class<?> target = route != null ? route.target : null;
        if (target == null && listener != null) {
            target = listener.resolveActivityClass(uri);
        }
        if (target == null && isWebUrl(uri)) {
            route = routes.get(WEB_ROUTE);
            if (route != null && !route.isFragment()) {
                Intent intent = new Intent(context, route.target);
                intent.putExtras(buildExtras(null, route.params, extras));
                intent.putExtra(WEB_URL_KEY, uri.toString());
                return intent;
            }
            return null;
        }
        if (target == null || !Activity.class.isAssignableFrom(target)) {
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.setData(uri);
        intent.putExtras(buildExtras(uri, route == null ? null : route.params, extras));
        return intent;
    }

    /** A new instance of the URI's fragment route with the typed extras as arguments, or null. */
    public static Fragment createFragment(Uri uri, Bundle extras) {
        Route route = lookup(uri);
        Class<?> target = route != null ? route.target : null;
        if (target == null && listener != null && uri != null) {
            target = listener.resolveFragmentClass(uri);
        }
        if (target == null || !Fragment.class.isAssignableFrom(target)) {
            Logger2.w(TAG, "no fragment route for " + uri);
            return null;
        }
        try {
            Fragment fragment = (Fragment) target.getDeclaredConstructor().newInstance();
            fragment.setArguments(buildExtras(uri, route == null ? null : route.params, extras));
            return fragment;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger2.e(TAG, "cannot create fragment " + target.getName(), e);
            return null;
        }
    }

    public static Fragment createFragment(Uri uri) { return createFragment(uri, null); }
    public static Fragment createFragment(String url) { return createFragment(toUri(url), null); }
    public static Fragment buildFragment(Uri uri) { return createFragment(uri, null); }
    public static Fragment getFragment(Uri uri) { return createFragment(uri, null); }

    // ---- opening

    /**
     * Opens the route; requestCode >= 0 starts it for a result from the fragment, when given, or else
     * from the activity. Returns true when a page was started or the listener took the request.
     */
    public static boolean open(Context context, Fragment fragment, Uri uri, Bundle extras, int requestCode) {
        if (context == null && fragment != null) {
            context = fragment.getContext();
        }
        if (context == null || uri == null) {
            return false;
        }
        RouteRequest request = new RouteRequest.Builder(context).setUri(uri).setExtras(extras)
                .setRequestCode(requestCode).build();
        RouteHandler handler = listener;
        try {
            if (handler != null) {
                if (handler.shouldIntercept(context, request)) {
                    return true;
                }
                handler.onRouteStart(context, request);
            }
            Intent intent = resolveIntent(context, uri, extras);
            if (intent == null) {
                throw new IllegalArgumentException("no activity route for " + uri);
            }
            if (requestCode >= 0 && fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            if (handler != null) {
                handler.onRouteEnd(context, request);
            }
            return true;
        } catch (RuntimeException e) {
            Logger2.w(TAG, "open " + uri + " failed: " + e.getMessage());
            if (handler != null) {
                handler.onRouteError(context, request, e);
            }
            return false;
        }
    }

    public static boolean open(Context context, Uri uri) { return open(context, null, uri, null, -1); }
    public static boolean open(Context context, String url) { return open(context, null, toUri(url), null, -1); }
    public static boolean open(Context context, Uri uri, Bundle extras) { return open(context, null, uri, extras, -1); }
    public static boolean open(Context context, String url, Bundle extras) { return open(context, null, toUri(url), extras, -1); }

    public static boolean openUri(Context context, Uri uri) { return open(context, uri); }
    public static boolean openUri(Context context, String url) { return open(context, url); }
    public static boolean openUrl(Context context, String url) { return open(context, url); }
    public static boolean openUrl(Context context, Uri uri) { return open(context, uri); }
    public static boolean openPage(Context context, String name) { return open(context, name); }
    public static boolean openScheme(Context context, String scheme) { return open(context, scheme); }
    public static boolean openRoute(Context context, String url) { return open(context, url); }
    public static boolean openRoute(Context context, Uri uri) { return open(context, uri); }
    public static boolean openWithBundle(Context context, Uri uri, Bundle extras) { return open(context, uri, extras); }
    public static boolean openWithExtras(Context context, Uri uri, Bundle extras) { return open(context, uri, extras); }
    public static boolean openWithExtras(Context context, String url, Bundle extras) { return open(context, url, extras); }
    public static boolean startPage(Context context, Uri uri, Bundle extras) { return open(context, uri, extras); }

    public static boolean openForResult(Context context, Uri uri, int requestCode) {
        return open(context, null, uri, null, requestCode);
    }

    public static boolean openForResult(Context context, String url, int requestCode) {
        return open(context, null, toUri(url), null, requestCode);
    }

    public static boolean openForResult(Context context, Fragment fragment, Uri uri, Bundle extras, int requestCode) {
        return open(context, fragment, uri, extras, requestCode);
    }

    public static boolean openUrlForResult(Context context, Fragment fragment, String url, Bundle extras, int requestCode) {
        return open(context, fragment, toUri(url), extras, requestCode);
    }
}

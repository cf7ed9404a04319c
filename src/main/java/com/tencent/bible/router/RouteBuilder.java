/*
 * Builds a route URI: scheme://route?key=value&... The route-name setters (setPath, path, page,
 * route, setRoute, fragment, setAction, host) all name the target; setUri also takes a whole URI or
 * route text with its own query. Parameters keep their insertion order and are written as text;
 * the target's RouteParams turn them back into typed values when the route is opened.
 */
package com.tencent.bible.router;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scheme, route, path and parameters are kept apart. build assembles them on every call, so the
 * builder can still be changed after a build.
 */
public class RouteBuilder extends RouteRequest {
    /**
     * UiRouter.toUri uses the same scheme for text without "://".
     */
    public static final String DEFAULT_SCHEME = "helper";

    private String scheme;
    private String route = "";
    /**
     * Only setUri sets path. setPath and its aliases leave it as it is.
     */
    private String path;
    /**
     * Insertion order is kept. A repeated key keeps its first position but takes the new value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public RouteBuilder() {
        this(DEFAULT_SCHEME);
    }

    public RouteBuilder(String scheme) {
        // A null or empty scheme falls back to the default.
        this.scheme = scheme == null || scheme.isEmpty() ? DEFAULT_SCHEME : scheme;
    }

    /**
     * A null or empty scheme is ignored, and the current one is kept.
     */
    public RouteBuilder setScheme(String scheme) {
        if (scheme != null && !scheme.isEmpty()) {
            this.scheme = scheme;
        }
        return this;
    }

    public RouteBuilder setPath(String route) {
        // A null route becomes "".
        this.route = route == null ? "" : route;
        return this;
    }

    public RouteBuilder path(String route) { return setPath(route); }
    public RouteBuilder page(String route) { return setPath(route); }
    public RouteBuilder route(String route) { return setPath(route); }
    public RouteBuilder setRoute(String route) { return setPath(route); }
    public RouteBuilder fragment(String route) { return setPath(route); }
    public RouteBuilder setAction(String route) { return setPath(route); }
    public RouteBuilder host(String route) { return setPath(route); }

    /** Takes "scheme://route/path?query", "route?query" or a bare route name; its query joins the parameters. */
    public RouteBuilder setUri(String uri) {
        if (uri == null) {
            // null clears the route name but keeps scheme, path and parameters.
            return setPath("");
        }
        Uri parsed = Uri.parse(uri.contains("://") ? uri : DEFAULT_SCHEME + "://" + uri);
        if (uri.contains("://") && parsed.getScheme() != null) {
            scheme = parsed.getScheme();
        }
        route = parsed.getAuthority() == null ? "" : parsed.getAuthority();
        // The path is replaced even when the text has none, so an earlier path is dropped.
        path = parsed.getEncodedPath();
        // Query parameters merge into the existing ones and overwrite equal keys.
        // getQueryParameter decodes the value and keeps only the first value of a repeated name.
        for (String name : QueryParamNames.names(parsed)) {
            params.put(name, parsed.getQueryParameter(name));
        }
        return this;
    }

    public RouteBuilder setUri(Uri uri) {
        return setUri(uri == null ? null : uri.toString());
    }

    public RouteBuilder putString(String key, String value) {
        // A null key or value is ignored, so it never removes an earlier value.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Numbers are stored as String.valueOf text. putDouble("r", 1) stores "1.0", and RouteParams
     * turns it back into a number.
     */
    public RouteBuilder putInt(String key, int value) { return putString(key, String.valueOf(value)); }
    public RouteBuilder putLong(String key, long value) { return putString(key, String.valueOf(value)); }
    public RouteBuilder putBoolean(String key, boolean value) { return putString(key, String.valueOf(value)); }
    public RouteBuilder putFloat(String key, float value) { return putString(key, String.valueOf(value)); }
    public RouteBuilder putDouble(String key, double value) { return putString(key, String.valueOf(value)); }

    /**
     * A null value is ignored as in putString. Other objects are stored as String.valueOf(value).
     */
    public RouteBuilder param(String key, Object value) { return putString(key, value == null ? null : String.valueOf(value)); }
    public RouteBuilder addParam(String key, Object value) { return param(key, value); }
    public RouteBuilder addNumberParam(String key, long value) { return putLong(key, value); }
    public RouteBuilder addStringParam(String key, String value) { return putString(key, value); }
    public RouteBuilder withString(String key, String value) { return putString(key, value); }
    public RouteBuilder withInt(String key, int value) { return putInt(key, value); }
    public RouteBuilder withLong(String key, long value) { return putLong(key, value); }
    public RouteBuilder withBoolean(String key, boolean value) { return putBoolean(key, value); }
    public RouteBuilder flag(String key, boolean value) { return putBoolean(key, value); }

    @Override
    public Uri build() {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(route);
        if (path != null && !path.isEmpty()) {
            // The path from setUri is already encoded, so it is set without encoding it again.
            builder.encodedPath(path);
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are encoded here. "a b" becomes "a%20b".
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Builds a new URI on every call.
        return build().toString();
    }
}

/*
 * The query parameter names of a URI, in the order they appear; empty for URIs without a query
 * and for opaque URIs (mailto:...), where Uri.getQueryParameterNames would throw.
 */
package com.tencent.bible.router;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class QueryParamNames {

    public static Set<String> names(Uri uri) {
        if (uri == null || uri.isOpaque() || uri.getEncodedQuery() == null) {
            return Collections.emptySet();
        }
        return new LinkedHashSet<>(uri.getQueryParameterNames());
    }
}

/*
 * One segment of a route: the URI's authority first, then each path segment, linked through next.
 * A pattern segment written ":name" or "{name}" is a parameter and matches any value; other segments
 * match only the same text (letter case ignored).
 */
package com.tencent.bible.router;

import android.net.Uri;

import java.util.List;

public class RouteSegment {
    private final String value;
    private RouteSegment next;

    private RouteSegment(String value) {
        this.value = value == null ? "" : value;
    }

    /** The segment chain of a URI, starting with its authority (empty when it has none). */
    public static RouteSegment parse(Uri uri) {
        RouteSegment head = new RouteSegment(uri == null ? "" : uri.getAuthority());
        if (uri == null) {
            return head;
        }
        RouteSegment tail = head;
        List<String> segments = uri.getPathSegments();
        for (String segment : segments) {
            RouteSegment s = new RouteSegment(segment);
            tail.next = s;
            tail = s;
        }
        // A URI without an authority ("report?type=1" parsed as a relative URI) names its route in
        // its first path segment.
        if (head.value.isEmpty() && head.next != null) {
            return head.next;
        }
        return head;
    }

    /** True when every segment of the pattern matches the segment at the same place, and both end together. */
    public static boolean matchPath(RouteSegment pattern, RouteSegment segment) {
        while (pattern != null && segment != null) {
            if (!pattern.isParam() && !pattern.value.equalsIgnoreCase(segment.value)) {
                return false;
            }
            pattern = pattern.next;
            segment = segment.next;
        }
        return pattern == null && segment == null;
    }

    public boolean isParam() {
        return (value.startsWith(":") && value.length() > 1)
                || (value.startsWith("{") && value.endsWith("}") && value.length() > 2);
    }

    /** The parameter name of a parameter segment, else the segment text. */
    public String name() {
        if (value.startsWith(":")) {
            return value.substring(1);
        }
        if (value.startsWith("{") && value.endsWith("}") && value.length() > 2) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String value() {
        return value;
    }

    public RouteSegment next() {
        return next;
    }

    public boolean isLast() {
        return next == null;
    }

    @Override
    public String toString() {
        return next == null ? value : value + "/" + next;
    }
}

/*
 * Keeps HTTP cookies across app runs in SharedPreferences, per host; expired cookies are dropped when
 * read.
 */
package com.tencent.bible.net.http.okhttp.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Each host name is a preference key holding a set of cookie texts from Cookie.toString.
 * Cookie.parse reads them back against the request URL.
 */
public class PersistentCookieStore {
    private static final String PREFS = "bible_http_cookies";
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The identity of a cookie: name + "@" + domain + path. A new cookie with the same identity
     * replaces the stored one.
     */
    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    public synchronized void addCookie(HttpUrl url, Cookie cookie) {
        String host = url.host();
        // The set is copied, because the set SharedPreferences hands out must not be changed in
        // place.
        Set<String> stored = new HashSet<>(prefs.getStringSet(host, new HashSet<String>()));
        String k = key(cookie);
        Set<String> kept = new HashSet<>();
        for (String s : stored) {
            // Stored entries that no longer parse against this URL are dropped when the host's set
            // is rewritten.
            Cookie c = Cookie.parse(url, s);
            if (c != null && !key(c).equals(k)) {
                kept.add(s);
            }
        }
        // An already-expired cookie removes its stored twin and adds nothing, which is how a
        // server's deletion takes effect.
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            kept.add(cookie.toString());
        }
        prefs.edit().putStringSet(host, kept).apply();
    }

    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // A host with nothing stored gives an empty list. Expired entries are skipped here but
        // stay in storage.
        Set<String> stored = prefs.getStringSet(url.host(), null);
        if (stored == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (String s : stored) {
            Cookie c = Cookie.parse(url, s);
            // Cookie.matches checks the cookie's domain, path and secure flag against this URL.
            if (c != null && c.expiresAt() > now && c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Clears the cookies of every host at once.
     */
    public synchronized void removeAll() {
        prefs.edit().clear().apply();
    }
}

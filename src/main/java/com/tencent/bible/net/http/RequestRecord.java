/*
 * Collects timing for one named request across its retries: each startAttempt appends a
 * timestamped Attempt and makes it current, and endAttempt stamps the end time, context and proxy
 * strategy onto that current attempt.
 */
package com.tencent.bible.net.http;

import com.tencent.bible.net.http.strategy.ProxyStrategy;

import java.util.ArrayList;
import java.util.List;

public class RequestRecord {
    public static class Attempt {
        public HttpContext context;
        public ProxyStrategy strategy;
        public long startTime;
        public long endTime;
    }

    public int type;
    public String name;
    public long connectTime;
    public long readTime;
    public List attempts = new ArrayList();
    public long totalTime;

    /**
     * Volatile so an attempt started on one thread is seen by endAttempt on another; endAttempt
     * does nothing before the first startAttempt.
     */
    private volatile Attempt currentAttempt;

    public RequestRecord(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public void endAttempt(HttpContext context, ProxyStrategy s) {
        if (currentAttempt != null) {
            currentAttempt.endTime = System.currentTimeMillis();
            currentAttempt.context = context;
            currentAttempt.strategy = s;
        }
    }

    public void startAttempt() {
        Attempt attempt = new Attempt();
        attempt.startTime = System.currentTimeMillis();
        attempts.add(attempt);
        currentAttempt = attempt;
    }
}

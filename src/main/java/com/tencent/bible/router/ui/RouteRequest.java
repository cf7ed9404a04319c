/*
 * Carries the inputs of one navigation: the starting Context, target Uri, extras Bundle, request
 * code and a RouteHandler for callbacks. Values are set on the nested Builder through chained
 * setters. build() then wraps that Builder, and each getter reads the Builder's field at call
 * time.
 */
package com.tencent.bible.router.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Describe: 路由的请求
 */
public class RouteRequest {

    /**
     * Holds the Builder itself rather than a copy of its fields. Setters called on the same
     * Builder after build() therefore change what this request returns.
     */
    private Builder builder;

    private RouteRequest(Builder builder) {
        this.builder = builder;
    }

    public Bundle getExtras() {
        return builder.extras;
    }

    public RouteHandler getListener() {
        return builder.listener;
    }

    public Context getContext() {
        return builder.context;
    }

    public int getFlags() {
        return builder.flags;
    }

    /**
     * Returns -1 unless setRequestCode was called on the Builder.
     */
    public int getRequestCode() {
        return builder.requestCode;
    }

    public Uri getUri() {
        return builder.uri;
    }

    public static class Builder {

        //起点的上下文
        private Context context;

        private Object tag;

        //路由的监听
        private RouteHandler listener;

        //路由的请求码
        private int requestCode = -1;

        //请求的携带参数
        private Bundle extras;

        //路由的flag
        private int flags;

        //路由的目标地址
        private Uri uri;

        private ConcurrentHashMap params = new ConcurrentHashMap();

        /**
         * Only the context is taken up front. Every other field keeps its default, null or -1 for
         * the request code, until its setter runs.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public RouteRequest build() {
            return new RouteRequest(this);
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setListener(RouteHandler listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

    }


}

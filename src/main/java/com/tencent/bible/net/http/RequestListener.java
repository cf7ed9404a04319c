package com.tencent.bible.net.http;

import com.tencent.bible.net.http.request.HttpRequest;

/**
 * Http request 回调
 */
public interface RequestListener {

	/**
	 * 请求开始
	 */
	void onStart(HttpRequest request);

	/**
	 * 请求正被取消
	 */
	void onCancel(HttpRequest request);

	/**
	 * 请求成功
	 */
	void onSuccess(HttpRequest request, HttpContext context);

	/**
	 * 请求将要重试
	 */
	void onRetry(HttpRequest request);

	/**
	 * 请求失败
	 */
	void onFailure(HttpRequest request, HttpContext context);

	/**
	 * 请求结束
	 */
	void onFinish(HttpRequest request);
}

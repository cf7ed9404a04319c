/*
 * Routes web traffic through an HTTP proxy, or removes it, by changing the JVM proxy system
 * properties and then telling registered proxy-change receivers to re-read them. The receivers are
 * found by reflection into framework fields. Any reflection failure is logged and reported as
 * false, but the system properties stay changed either way. The WebView argument is used only to
 * obtain the application context.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.util.ArrayMap;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class ProxySettingHelper {

	/**
	 * className must name a class that has a public field mLoadedApk, and the application context
	 * must be an instance of it; true means every reflective step completed without an exception.
	 */
	public static boolean revertProxy(WebView webview, String className) {
		return revertProxyImpl(webview, className);
	}

	@SuppressWarnings("rawtypes")
	private static boolean revertProxyImpl(WebView webview, String className) {
		boolean isSucceed = false;
		// 修改系统变量
		Context appContext = webview.getContext().getApplicationContext();
		Properties prop = System.getProperties();
		// Removing both the http and https keys leaves no proxy configured for either scheme.
		prop.remove("http.proxyHost");
		prop.remove("http.proxyPort");
		prop.remove("https.proxyHost");
		prop.remove("https.proxyPort");

		try {
			// 通知已注册的 ProxyChangeListener 代理已变化
			Class applicationClass = Class.forName(className);
			// getField finds only public fields, including inherited ones; setAccessible is set
			// anyway before reading.
			Field loadedApkField = applicationClass.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(appContext);
			Class loadedApkClass = Class.forName("android.app.LoadedApk");
			Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			// mReceivers maps each context to a map whose keys are that context's registered
			// broadcast receivers.
			ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {
				for (Object rec : ((ArrayMap) receiverMap).keySet()) {
					Class clazz = rec.getClass();
					// Matched by class name substring, so every receiver whose class name contains
					// ProxyChangeListener gets the call, whatever package it comes from.
					if (clazz.getName().contains("ProxyChangeListener")) {
						// onReceive is called directly with a PROXY_CHANGE_ACTION intent that has
						// no extras, rather than by sending a broadcast.
						Method m = clazz.getDeclaredMethod("onReceive", new Class[] { Context.class, Intent.class });
						Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
						m.invoke(rec, appContext, intent);
					}
				}
			}
			// Reached even when no receiver matched, so true does not mean any receiver was
			// notified.
			isSucceed = true;
			Log.d("SettingProxy", "Revert proxy with >= 4.4 API successful!");
		} catch (Exception e) {
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			e.printStackTrace(pw);

			String stack = writer.toString();
			Log.v("SettingProxy", String.valueOf(e.getMessage()));
			Log.v("SettingProxy", stack);
		}
		return isSucceed;
	}

	public static boolean setProxy(WebView webview, String host, int port, String className) {
		return setProxyImpl(webview, host, port, className);
	}

	@SuppressWarnings({ "rawtypes" })
	private static boolean setProxyImpl(WebView webview, String host, int port, String className) {
		boolean isSucceed = false;
		Context appContext = webview.getContext().getApplicationContext();
		// 修改系统变量
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", port + "");
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", port + "");

		try {
			// 通知已注册的 ProxyChangeListener 代理已变化
			Class applicationClass = Class.forName(className);
			// Same reflective lookup as revertProxyImpl, with the same requirements on className
			// and the application context.
			Field loadedApkField = applicationClass.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(appContext);
			Class loadedApkClass = Class.forName("android.app.LoadedApk");

			Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			ArrayMap receivers = (ArrayMap) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {
				for (Object rec : ((ArrayMap) receiverMap).keySet()) {
					Class clazz = rec.getClass();
					if (clazz.getName().contains("ProxyChangeListener")) {
						Method m = clazz.getDeclaredMethod("onReceive", new Class[] { Context.class, Intent.class });
						Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
						m.invoke(rec, appContext, intent);
					}
				}
			}
			// As in revertProxyImpl, success only means nothing threw, not that any listener
			// matched.
			isSucceed = true;
			Log.d("SettingProxy", "Setting proxy with >= 4.4 API successful!");
		} catch (Exception e) {
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			e.printStackTrace(pw);

			String stack = writer.toString();
			Log.v("SettingProxy", String.valueOf(e.getMessage()));
			Log.v("SettingProxy", stack);
		}
		return isSucceed;
	}
}

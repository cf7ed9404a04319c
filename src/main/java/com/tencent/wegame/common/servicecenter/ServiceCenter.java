/*
 * Resolves string keys to registered services and runs their annotated methods by reflection.
 * request and callWithParams first consult per-key caches of previously resolved methods. On a
 * miss they scan the registered service's public methods for a SyncService or AsyncService
 * annotation whose service_key matches the key ignoring case, then invoke the match and cache it.
 * All state lives in the one instance returned by getInstance, and register must store a service
 * under the exact key before any lookup can succeed.
 */
package com.tencent.wegame.common.servicecenter;

import android.content.Context;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ServiceCenter {

	/**
	 * Keyed by the exact registration key: HashMap lookup is case-sensitive, while annotation keys
	 * are matched ignoring case.
	 */
	private HashMap services = new HashMap();

	/**
	 * Resolved bindings per key, read and written only inside synchronized(this), so each check
	 * and its put happen together.
	 */
	private Map asyncMethods = new HashMap();
	private Map syncMethods = new HashMap();

	private ServiceCenter() {
	}

	private ServiceBinding findAsyncMethod(String key) {
		synchronized (this) {
			if (!asyncMethods.containsKey(key)) {
				return null;
			}
			return (ServiceBinding) asyncMethods.get(key);
		}
	}

	private ServiceBinding findSyncMethod(String key) {
		synchronized (this) {
			if (!syncMethods.containsKey(key)) {
				return null;
			}
			return (ServiceBinding) syncMethods.get(key);
		}
	}

	/**
	 * The first binding cached for a key wins; later ones for the same key are ignored.
	 */
	private void cacheAsyncMethod(String key, ServiceBinding serviceBinding) {
		synchronized (this) {
			if (!asyncMethods.containsKey(key)) {
				asyncMethods.put(key, serviceBinding);
			}
		}
	}

	private void cacheSyncMethod(String key, ServiceBinding serviceBinding) {
		synchronized (this) {
			if (!syncMethods.containsKey(key)) {
				syncMethods.put(key, serviceBinding);
			}
		}
	}

	/**
	 * 已缓存的方法直接调用，否则在线程池中查找带注解的服务方法并调用
	 */
	@SuppressWarnings("unchecked")
	public void request(final String key, final Map params, final ServiceCallback callback) {

		// A cached SyncService method takes params alone; its return value reaches callback.onResult with
		// SUCCESS, and a null callback simply discards it.
		ServiceBinding bind = findSyncMethod(key);

		if (bind != null) {
			try {
				//同步调用
				Object rsp = bind.method.invoke(bind.service, params);
				if (callback != null) {
					callback.onResult(ServiceCallback.ServiceState.SUCCESS, rsp);
				}
				return;
			} catch (Exception e) {
				TLog.printStackTrace(e);
				if (callback != null) {
					callback.onResult(ServiceCallback.ServiceState.FAIL, null);
				}
				return;
			}
		} else {
			//再去找异步方法
			ServiceBinding bind2 = findAsyncMethod(key);
			// A cached AsyncService method receives params and the callback itself, so it reports
			// its own result; only an invocation failure yields FAIL here.
			if (bind2 != null) {
				try {
					bind2.method.invoke(bind2.service, params, callback);
					return;
				} catch (Exception e) {
					TLog.printStackTrace(e);
					if (callback != null) {
						callback.onResult(ServiceCallback.ServiceState.FAIL, null);
					}
					return;
				}
			}
		}

		// On a cache miss the scan is packaged as a Runnable for ThreadPool.execute, so the callback is
		// reached only from inside that Runnable.
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {

				Service2 service = (Service2) services.get(key);
				if (service == null) {
					if (callback != null) {
						callback.onResult(ServiceCallback.ServiceState.FAIL, null);
					}
				} else {
					//检查该类中的所有同步和异步方法
					Method[] methods = service.getClass().getMethods();
					ServiceBinding binding;
					// Every method whose key matches is invoked, not just the first, while the
					// cache keeps only the first binding stored; a method carrying both
					// annotations takes the AsyncService branch.
					for (Method method : methods) {
						AsyncService syncAnno = method.getAnnotation(AsyncService.class);
						SyncService asyncAnno = method.getAnnotation(SyncService.class);

						if (syncAnno != null) {
							if (syncAnno.service_key().equalsIgnoreCase(key)) {

								try {
									// A method whose parameters don't accept (params, callback)
									// makes invoke throw; that reports FAIL and nothing is cached.
									method.invoke(service, params, callback);

									binding = new ServiceBinding();
									binding.method = method;
									binding.service = service;
									cacheAsyncMethod(key, binding);

								} catch (Exception e) {
									TLog.printStackTrace(e);
									if (callback != null) {
										callback.onResult(ServiceCallback.ServiceState.FAIL, null);
									}
								}
							}
						} else if (asyncAnno != null) {
							if (asyncAnno.service_key().equalsIgnoreCase(key)) {
								try {
									Object rsp = method.invoke(service, params);
									if (callback != null) {
										callback.onResult(ServiceCallback.ServiceState.SUCCESS, rsp);
									}

									binding = new ServiceBinding();
									binding.method = method;
									binding.service = service;
									cacheSyncMethod(key, binding);
								} catch (Exception e) {
									TLog.printStackTrace(e);
									if (callback != null) {
										callback.onResult(ServiceCallback.ServiceState.FAIL, null);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Passes null params, so the target method receives a null Map.
	 */
	@SuppressWarnings("unchecked")
	public Object call(String key) {
		return callWithParams(key, null);
	}

	/**
	 * Returns the result of a SyncService method, or null when the key has no registered service,
	 * no matching method is found, or invocation throws; on a miss the first match is invoked,
	 * cached and returned at once.
	 */
	public Object callWithParams(final String key, final Map params) {

		ServiceBinding bind = findSyncMethod(key);
		if (bind != null) {
			try {
				return bind.method.invoke(bind.service, params);
			} catch (Exception e) {
				TLog.printStackTrace(e);
				return null;
			}
		} else {
			Service2 service = (Service2) services.get(key);
			if (service == null) {
				return null;
			} else {
				//检查该类中的所有同步方法
				Method[] methods = service.getClass().getMethods();
				ServiceBinding binding;
				for (Method method : methods) {
					SyncService syncAnno = method.getAnnotation(SyncService.class);
					if (syncAnno != null) {
						if (syncAnno.service_key().equalsIgnoreCase(key)) {
							try {
								Object rsp = method.invoke(service, params);

								binding = new ServiceBinding();
								binding.method = method;
								binding.service = service;
								cacheSyncMethod(key, binding);
								return rsp;
							} catch (Exception e) {
								TLog.printStackTrace(e);
								return null;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 注册服务
	 */
	public boolean register(String key, Service2 service) {
		// A repeated key keeps its first service, and the call returns false.
		if (!services.containsKey(key)) {
			services.put(key, service);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取服务中心的实例
	 */
	public static ServiceCenter getInstance() {
		// Initializing the holder class creates the single instance on the first call.
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Passes this center and the context to attach; a null module is ignored.
	 */
	public void init(Context context, ServiceModule libServiceModule) {
		if (libServiceModule != null) {
			libServiceModule.attach(context, this);
		}
	}

	static class ServiceBinding {
		public Service2 service;
		public Method method;
	}

	private static abstract class InstanceHolder {
		private final static ServiceCenter INSTANCE = new ServiceCenter();
	}
}

/*
 * Loads login details by reflection into the static appId and openId that reportEvent reads. It
 * has WGPlatform.WGGetLoginRecord fill a fresh LoginRet and takes its open_id. It then compares
 * the returned login type with WeGame's WXPLATID and QQPLATID to choose which app id field of the
 * WeGame instance to copy.
 */
package com.tencent.msdk.dns;

import com.tencent.hook.MATIHookConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PlatformInfo2
{
	/**
	 * Both start empty and keep their previous values when a later load fails partway or the login
	 * type matches neither id.
	 */
	public static String appId = "";
	public static String openId = "";

	public static void loadLoginInfo()
	{
		// Only the listed reflection exceptions are caught and logged; any other, such as a cast
		// failure, reaches the caller of reportEvent.
		try
		{
			Class<?> wGPlatformClass = MATIHookConfig.invokeForName("com.tencent.msdk.api.WGPlatform",
					"com.tencent.msdk.dns.d.a");
			Class<?> loginRetClass = MATIHookConfig.invokeForName("com.tencent.msdk.api.LoginRet",
					"com.tencent.msdk.dns.d.a");
			Class<?> weGameClass = MATIHookConfig.invokeForName("com.tencent.msdk.WeGame",
					"com.tencent.msdk.dns.d.a");
			Object loginRet = loginRetClass.newInstance();
			Method getLoginRecord = wGPlatformClass.getMethod("WGGetLoginRecord", new Class[] { loginRetClass });
			// The method is invoked with a null receiver, so it must be static; its Integer return
			// is the login type.
			int loginType = ((Integer) getLoginRecord.invoke(null, new Object[] { loginRet })).intValue();
			Field openIdField = loginRetClass.getField("open_id");

			if (openIdField.getType().getName().equals(String.class.getName()))
			{
				openId = String.valueOf(openIdField.get(loginRet));
			}
			Field wxPlatIdField = weGameClass.getField("WXPLATID");
			Field qqPlatIdField = weGameClass.getField("QQPLATID");
			// These WeGame fields are read with loginRet as the receiver, which works only if they
			// are static, since the receiver is then ignored.
			int wxPlatId = wxPlatIdField.getInt(loginRet);
			int qqPlatId = qqPlatIdField.getInt(loginRet);
			Object weGame = weGameClass.getMethod("getInstance").invoke(null, new Object[0]);
			if (loginType == wxPlatId)
			{
				Field wxAppIdField = weGameClass.getField("wx_appid");
				appId = (String) wxAppIdField.get(weGame);
			}
			else if (loginType == qqPlatId)
			{
				Field qqAppIdField = weGameClass.getField("qq_appid");
				appId = (String) qqAppIdField.get(weGame);
			}
		}
		catch (ClassNotFoundException e)
		{
			DnsLog.logError("ClassNotFoundException, msg:" + e.getMessage());
		}
		catch (InstantiationException e)
		{
			DnsLog.logError("InstantiationException, msg:" + e.getMessage());
		}
		catch (IllegalAccessException e)
		{
			DnsLog.logError("IllegalAccessException, msg:" + e.getMessage());
		}
		catch (NoSuchMethodException e)
		{
			DnsLog.logError("NoSuchMethodException, msg:" + e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			DnsLog.logError("IllegalArgumentException, msg:" + e.getMessage());
		}
		catch (InvocationTargetException e)
		{
			DnsLog.logError("InvocationTargetException, msg:" + e.getMessage());
		}
		catch (NoSuchFieldException e)
		{
			DnsLog.logError("NoSuchFieldException, msg:" + e.getMessage());
		}
	}
}

package com.tencent.msdk.dns;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class DnsConfig
{
	public static String configFileName = "dnsconfig.ini";

	public static String readConfig(Context paramContext, String paramString1, String paramString2)
	{
		if (paramContext == null)
			return "";
		try
		{
			InputStream localInputStream = paramContext.getResources().getAssets().open(paramString1);
			Properties localProperties = new Properties();
			try
			{
				localProperties.load(localInputStream);
			}
			finally
			{
				localInputStream.close();
			}
			String value = localProperties.getProperty(paramString2, "");
			if ((value == null) || (value.length() == 0))
			{
				DnsLog.logDebug("no key: " + paramString2);
				return "";
			}
			value = value.trim();
			return value;
		}
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
			DnsLog.logWarn("Please check your " + paramString1 + " file under /assets/");
		}
		return "";
	}
}

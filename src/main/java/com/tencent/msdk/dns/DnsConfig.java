/*
 * Reads one key from a properties file in the app's assets. It returns the trimmed value, or an
 * empty string when the context is null, the key is missing or empty, or the file can't be opened
 * or parsed.
 */
package com.tencent.msdk.dns;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public abstract class DnsConfig
{
	public static String configFileName = "dnsconfig.ini";

	public static String readConfig(Context context, String fileName, String key)
	{
		if (context == null)
			return "";
		try
		{
			InputStream input = context.getResources().getAssets().open(fileName);
			Properties properties = new Properties();
			// The stream is closed even when load throws, and that IOException then falls to the
			// outer catch.
			try
			{
				properties.load(input);
			}
			finally
			{
				input.close();
			}
			String value = properties.getProperty(key, "");
			if ((value == null) || (value.length() == 0))
			{
				DnsLog.logDebug("no key: " + key);
				return "";
			}
			value = value.trim();
			return value;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			DnsLog.logWarn("Please check your " + fileName + " file under /assets/");
		}
		return "";
	}
}

/*
 * Tracks page visits through activity lifecycle callbacks and reports each one as a statistics
 * event. On resume it notes the time and records the activity's simple class name. On pause, a
 * ThreadPool task builds an event. Its from fields are the last page reported, and its to fields
 * are the activity being paused, with its intent extras, its visible fragment chain, the time
 * since resume and whether this instance was seen before. currentPage, currentParam, lastFragments
 * and visitedActivityHashes carry state from one pause to the next, and resumeTimeMillis is
 * written on resume and read on pause.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.TravelRecord;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.webview.NativeWebViewActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity跳转记录
 */

public class PageVisitTracker implements Application.ActivityLifecycleCallbacks
{
    private long resumeTimeMillis = 0;
    /**
     * Starts as "appstart", so the first event reports that as its from page. After that it holds
     * the simple class name of the last paused activity.
     */
    private String currentPage = "appstart";
    private String currentParam = "";
    /**
     * Fragment tree of the last paused activity, as built by activityFragmentsToJson. Only its
     * first entry is used for the from fragment keys.
     */
    private JSONArray lastFragments = null;
    /**
     * Holds the hashCode values of activities that have been paused at least once and not yet
     * destroyed. It decides the firstopen property.
     */
    private Set visitedActivityHashes = new HashSet();

    /**
     * Follows only the first child at each level, writing prefix plus depth for the name and
     * paramPrefix plus depth for the arguments. For example, {name:"A", fragments:[{name:"B"}]}
     * with prefix "toUri" and suffix 1 gives toUri1=A and toUri2=B. The walk stops at any object
     * without a "name" key, and empty names or arguments are not written.
     */
    private void fillFragmentParams(final Properties properties, JSONObject fragmentJson, final String prefix, final String paramPrefix, int suffix) {
        if (properties == null || fragmentJson == null || !fragmentJson.has("name"))
            return;
        final String fragmentName = fragmentJson.optString("name");
        if (!TextUtils.isEmpty(fragmentName))
            properties.put(prefix + suffix, fragmentName);
        final String fragmentParam = fragmentJson.optString("arguments");
        if (!TextUtils.isEmpty(fragmentParam))
            properties.put(paramPrefix + suffix, fragmentParam);
        final JSONArray childFragments = fragmentJson.optJSONArray("fragments");
        if (childFragments != null && childFragments.length() > 0)
            fillFragmentParams(properties, childFragments.optJSONObject(0), prefix, paramPrefix, suffix + 1);
    }

    /**
     * Recurses into nested Bundles and skips null values. Any other value whose toString parses as
     * a JSON object is stored as that object, otherwise as its string, so the int 5 becomes "5".
     * Returns null for a null bundle or on any Throwable, and an empty object for an empty bundle.
     */
    static public JSONObject bundleToJson(final Bundle bundle)
    {
        try
        {
            if (bundle == null || bundle.keySet() == null)
                return null;
            final JSONObject json = new JSONObject();
            for (final String key : bundle.keySet())
            {
                final Object value = bundle.get(key);
                if (value == null || value instanceof Bundle)
                {
                    if (value != null)
                    {
                        final JSONObject nestedJson = bundleToJson((Bundle) value);
                        if (nestedJson != null)
                            json.put(key, nestedJson);
                    }
                }
                else
                {
                    JSONObject valueJson = null;
                    try
                    {
                        valueJson = new JSONObject(value.toString());
                    }
                    catch (JSONException ex) {}
                    if (valueJson != null)
                        json.put(key, valueJson);
                    else
                        json.put(key, value.toString());
                }
            }
            return json;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    static public JSONObject fragmentToJson(final Fragment fragment)
    {
        try
        {
            // Only visible BaseFragment instances are described. Others give null and are left out
            // of their parent's list.
            if (fragment == null || !fragment.getUserVisibleHint() || !(fragment instanceof BaseFragment))
                return null;
            // only fragments whose whole parent chain is visible are recorded
            Fragment fragmentParent = fragment;
            while (true)
            {
                fragmentParent = fragmentParent.getParentFragment();
                if (fragmentParent == null)
                    break;
                if (!fragmentParent.getUserVisibleHint())
                    return null;
            }
            final JSONObject json = new JSONObject();
            try
            {
                final String fragmentName = fragment.toString();
                // The name is toString cut before the first character with code 123. If there is
                // none, substring throws, and the outer catch turns that into a null result.
                json.put("name", fragmentName.substring(0, fragmentName.indexOf(123)));
                if (fragment.getArguments() != null)
                    json.put("arguments", "" + bundleToJson(fragment.getArguments()));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            final FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            final JSONArray jsonArray = new JSONArray();
            if (childFragmentManager != null)
            {
                final List childFragments = childFragmentManager.getFragments();
                if (childFragments != null)
                {
                    Iterator iterator = childFragments.iterator();
                    while (iterator.hasNext())
                    {
                        final JSONObject childJson = fragmentToJson((Fragment) iterator.next());
                        if (childJson != null)
                            jsonArray.put(childJson);
                    }
                }
            }
            // The fragments key is added only when at least one child was recorded, so leaf
            // fragments have none.
            if (jsonArray.length() > 0)
                try
                {
                    json.put("fragments", jsonArray);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            return json;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a non-FragmentActivity or on failure. It can return an empty array when no
     * top-level fragment qualifies, so callers check the length.
     */
    static public JSONArray activityFragmentsToJson(final Activity activity)
    {
        try
        {
            if (activity != null && activity instanceof FragmentActivity)
            {
                final FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                if (supportFragmentManager == null)
                    return null;
                final List fragments = supportFragmentManager.getFragments();
                if (fragments == null)
                    return null;
                final JSONArray fragmentsJson = new JSONArray();
                Iterator iterator = fragments.iterator();
                while (iterator.hasNext())
                {
                    final JSONObject fragmentJson = fragmentToJson((Fragment) iterator.next());
                    if (fragmentJson != null)
                        fragmentsJson.put(fragmentJson);
                }
                return fragmentsJson;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    public void onActivityDestroyed(Activity activity)
    {
        if (visitedActivityHashes == null || activity == null)
            return;
        // Removing the hash means a later instance that happens to share it is counted as a first
        // open again.
        visitedActivityHashes.remove(activity.hashCode());
    }

    public void onActivityPaused(final Activity activity)
    {
        // WelcomeActivity and NativeWebViewActivity are reported only once the
        // "_PrivacyStatement_1" preference is true. All other activities are always reported.
        if ((!(activity instanceof WelcomeActivity) && !(activity instanceof NativeWebViewActivity)) || MmkvPrefs.getDefault().getBooleanOrDefault("_PrivacyStatement_1", false))
        {
            final long resumedAtMillis = resumeTimeMillis;
            final long pausedAtMillis = System.currentTimeMillis();
            // The check comes before the add, so the first pause of an instance
            // reports true and later pauses report false.
            final boolean firstOpen = !visitedActivityHashes.contains(activity.hashCode());
            visitedActivityHashes.add(activity.hashCode());
            ThreadPool.execute(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        final Properties properties = new Properties();
                        properties.put("eventTime", System.currentTimeMillis() / 1000);
                        properties.put("fromUri", "" + currentPage);
                        properties.put("fromParam", "" + currentParam);
                        if (lastFragments != null && lastFragments.length() > 0)
                            fillFragmentParams(properties, lastFragments.optJSONObject(0), "fromUri", "fromParam", 1);
                        properties.put("isFinishing", "" + activity.isFinishing());
                        final String className = activity.getComponentName().getClassName();
                        // Keeps the text after the last dot. A name without a dot is kept whole,
                        // because lastIndexOf gives -1 and adding 1 gives 0.
                        final String pageName = className.substring(className.lastIndexOf(".") + 1);
                        currentPage = pageName;
                        currentParam = "";
                        lastFragments = null;
                        final Bundle extras = activity.getIntent().getExtras();
                        if (extras != null)
                        {
                            final JSONObject extrasJson = bundleToJson(extras);
                            if (extrasJson != null)
                                currentParam = extrasJson.toString();
                        }
                        final String flutterRoute = activity.getIntent().getStringExtra("route");
                        if (!TextUtils.isEmpty(flutterRoute))
                            properties.put("flutterRoute", flutterRoute);
                        properties.put("toUri", pageName);
                        properties.put("toParam", "" + currentParam);
                        // Whole seconds since the last resume, rounded and never below 1. Resumed
                        // at 10000 ms and paused at 12400 ms gives 2, and a 300 ms visit gives 1.
                        properties.put("duration", Math.max(Math.round((pausedAtMillis - resumedAtMillis) / 1000.0), 1L));
                        final JSONArray fragmentsJson = activityFragmentsToJson(activity);
                        if (fragmentsJson != null && fragmentsJson.length() > 0)
                        {
                            lastFragments = fragmentsJson;
                            fillFragmentParams(properties, lastFragments.optJSONObject(0), "toUri", "toParam", 1);
                        }
                        properties.put("firstopen", "" + firstOpen);
                        properties.put("platform", "android");
                        StatsReporter.reportEventWithProps("520", "22400", properties);
                    }
                    catch (Throwable t)
                    {
                    }
                }
            });
        }
    }

    public void onActivityResumed(Activity activity)
    {
        // Recorded first, so the next pause measures from here even if the record step below
        // throws.
        resumeTimeMillis = System.currentTimeMillis();
        if (activity != null) {
            try {
                String fullName = activity.getComponentName().getClassName();
                String className = fullName.substring(fullName.lastIndexOf(".") + 1);
                TravelRecord.addRecord(className);
            } catch (Exception e) {
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    public void onActivityStarted(Activity activity)
    {
    }

    public void onActivityStopped(Activity activity)
    {
    }
}

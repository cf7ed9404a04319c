/*
 * Reports page-transition events when activities pause, keeping a running record of the last page
 * left so that each event pairs a "from" page with a "to" page. onActivityResumed stamps the
 * resume time. onActivityPaused reports the stored page as "from" and the pausing activity, with
 * its intent extras and visible fragment chain, as "to", then stores that activity as the new
 * current page. The static helpers turn fragments and bundles into JSON for those fields.
 * seenActivityHashes is filled on pause and emptied on destroy, and marks whether an activity
 * instance is reported for the first time.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.stat.StatService;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPageTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Wall-clock milliseconds of the latest resume; the next pause reads it for both eventTime and
     * duration.
     */
    private long lastResumeTime = 0;

    /**
     * Last recorded page, reported as the "from" side of the next event; until the first pause it
     * keeps its initial value.
     */
    private String currentPageName = "appstart";
    private String currentPageExtras = "";
    /**
     * Visible fragment tree of the last recorded page, or null when it had none; its first entry
     * feeds the numbered from-fields.
     */
    private JSONArray fragmentInfo = null;

    /**
     * Hash codes of activity instances already reported and not yet destroyed; they drive the
     * firstopen flag.
     */
    private Set<Integer> seenActivityHashes = new HashSet<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the timestamp is kept here; the page identity is read at pause.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Any failure is swallowed and no event is sent, even if the current-page fields below
        // were already partly overwritten.
        try {
            JSONObject obj = null;

            // The from-fields must be written before the current-page fields are overwritten
            // further down.
            Properties props = StatsReporter.createProperties("520");
            props.put("eventTime", lastResumeTime/1000);
            props.put("fromUri", ""+ currentPageName);
            props.put("fromExtras", "" + currentPageExtras);

            // Only the first top-level fragment and, recursively, each first child are reported,
            // as fromUri1/fromExtras1, fromUri2/fromExtras2 and so on.
            if (fragmentInfo != null && fragmentInfo.length() > 0) {
                obj = fragmentInfo.optJSONObject(0);
                addFragmentParams(props, obj, "fromUri", "fromExtras", 1);
            }

            props.put("isFinishing", "" + activity.isFinishing());

            String className = activity.getComponentName().getClassName();
            // Keeps only the simple class name, so "com.example.MainActivity" becomes
            // "MainActivity".
            className = className.substring(className.lastIndexOf(".") + 1);
            currentPageName = className;
            // Reset before filling so a page without extras or fragments never inherits the
            // previous page's values.
            currentPageExtras = "";
            fragmentInfo = null;

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                obj = getBundleJson(extras);
                if (obj != null) {
                    currentPageExtras = obj.toString();
                }
            }

            props.put("toUri", className);
            props.put("toExtras", "" + currentPageExtras);

            // Whole seconds since resume plus one: a pause 2500 ms after resume gives 2500/1000 +
            // 1 = 3, and a very short visit still reports 1.
            props.put("duration", (System.currentTimeMillis() - lastResumeTime)/1000 + 1);

            JSONArray arr = getFragmentsJson(activity);
            if (arr != null && arr.length() > 0) {
                fragmentInfo = arr;
                obj = fragmentInfo.optJSONObject(0);
                addFragmentParams(props, obj, "toUri", "toExtras", 1);
            }

            // "true" only on this instance's first pause since creation, because its hash is added
            // right after and removed only in onActivityDestroyed.
            props.put("firstopen", !seenActivityHashes.contains(Integer.valueOf(activity.hashCode())) + "");
            seenActivityHashes.add(activity.hashCode());

            StatService.trackCustomKVEvent(AppContextHolder.getInstance().getContext(),"22400",props);
        } catch (Throwable e) {
        }
    }

    /**
     * Writes one fragment's name and arguments under keys suffixed with level, then descends into
     * the first child with level + 1. If "arguments" is absent, get throws and only the name key
     * is written at that level, but the descent still continues.
     */
    private void addFragmentParams(Properties props, JSONObject obj, String tagUri, String tagExtras, int level) {
        if (props == null || obj == null || !obj.has("name")) {
            return;
        }

        try {
            props.put(tagUri + level, obj.get("name"));
            props.put(tagExtras + level, obj.get("arguments"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arr = obj.optJSONArray("fragments");
        if (arr != null && arr.length() > 0) {
            obj = arr.optJSONObject(0);
            addFragmentParams(props, obj, tagUri, tagExtras, level + 1);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping destroyed instances keeps the set from growing with every activity ever paused.
        if (seenActivityHashes != null && activity != null) {
            seenActivityHashes.remove(activity.hashCode());
        }
    }

    /**
     * Returns the JSON of each visible fragment held directly by the support FragmentManager. It
     * returns an empty array when none qualifies, and null for a non-FragmentActivity or on any
     * error.
     */
    @Nullable
    public static JSONArray getFragmentsJson(Activity activity) {
        JSONArray arr = null;

        try {
            if (activity == null || !(activity instanceof FragmentActivity)) {
                return null;
            }

            androidx.fragment.app.FragmentManager mgr = ((FragmentActivity) activity).getSupportFragmentManager();
            if (mgr == null) {
                return null;
            }

            java.util.List<androidx.fragment.app.Fragment> fragments = mgr.getFragments();
            if (fragments == null) {
                return null;
            }

            arr = new JSONArray();

            JSONObject obj = null;
            for (androidx.fragment.app.Fragment f : fragments) {
                obj = getFragmentJson(f);
                if (obj != null) {
                    arr.put(obj);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            arr = null;
        }

        return arr;
    }

    /**
     * Returns null unless the fragment is a BaseFragment whose user-visible hint is true for
     * itself and for every ancestor. Otherwise it builds name, arguments and fragments, adding
     * each child recursively under the same rule.
     */
    @Nullable
    public static JSONObject getFragmentJson(@Nullable androidx.fragment.app.Fragment f) {
        JSONObject obj = null;
        try {
            if (f == null || f.getUserVisibleHint() == false || !(f instanceof BaseFragment)) {
                return null;
            }

            androidx.fragment.app.Fragment parent = f;

            boolean visible = true;
            while ((parent = parent.getParentFragment()) != null) {
                if (parent.getUserVisibleHint() == false) {
                    visible = false;
                    break;
                }
            }
            if (visible == false) {
                return null;
            }

            obj = new JSONObject();
            try {
                String name = f.toString();
                // Keeps the toString text before '{'. If there is no '{', substring throws and the
                // outer catch makes the whole result null.
                name = name.substring(0, name.indexOf('{'));

                obj.put("name", "" + name);

                if (f.getArguments() != null) {
                    // Stored as the string form of the bundle JSON, so a failed conversion is
                    // stored as the text "null".
                    obj.put("arguments", "" + getBundleJson(f.getArguments()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            androidx.fragment.app.FragmentManager mgr = f.getChildFragmentManager();
            JSONArray arr = new JSONArray();
            if (mgr != null) {
                List<Fragment> fragmentList = mgr.getFragments();
                if (fragmentList != null) {
                    for (Fragment cf : fragmentList) {
                        JSONObject childObj = getFragmentJson(cf);
                        if (childObj != null) {
                            arr.put(childObj);
                        }
                    }
                }
            }
            // The key is left out rather than written as an empty array, which is what stops
            // addFragmentParams from descending further.
            if (arr.length() > 0) {
                try {
                    obj.put("fragments", arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Converts a bundle to a JSON object. Nested bundles become nested objects and null values are
     * skipped. Any other value becomes a parsed object when its text is valid object JSON, and its
     * plain string otherwise. Returns null for a null bundle or on any failure.
     */
    @Nullable
    public static JSONObject getBundleJson(@Nullable Bundle b) {
        JSONObject params = null;

        try {
            if (b == null || b.keySet() == null) {
                return params;
            }

            params = new JSONObject();

            for (String key : b.keySet()) {
                Object value = b.get(key);

                // A nested bundle whose own conversion returns null is dropped entirely.
                if (value == null || value instanceof Bundle) {
                    if (value != null) {
                        JSONObject v = getBundleJson((Bundle) value);
                        if (v != null) {
                            params.put(key, v);
                        }
                    }
                    continue;
                }

                JSONObject valueJson = null;
                try {
                    // For example, the text {"id":3} is embedded as an object, while "abc" or
                    // "[1,2]" fails to parse and is kept as a string.
                    valueJson = new JSONObject(value.toString());
                } catch (JSONException e) {
                }

                if (valueJson != null) {
                    params.put(key, valueJson);
                } else {
                    params.put(key, value.toString());
                }
            }

        } catch (Throwable e) {
            return null;
        }

        return params;
    }
}

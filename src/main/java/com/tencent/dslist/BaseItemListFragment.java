/*
 * A list fragment configured entirely from its arguments Bundle. parseArgs reads the layout, item
 * builder, proxy class, extras, header configs and an optional adapter class, and gives up if any
 * of the first three is missing. When loading finishes it turns off refresh and load-more, lets
 * subclasses set up views through onInitViews, then requests data. The adapter is built by
 * reflection from adapterClazz, and each header config is asked to build its header when the base
 * class collects header views.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseItemListFragment extends BaseListFragment
        implements ListItem.ItemListener {

    // from args

    protected int layoutResId;

    protected ItemBuilder itemBuilder;
    /**
     * Starts as an empty Bundle, so the adapter constructor never receives null extras when no
     * "extras" argument is given.
     */
    protected Bundle extras = new Bundle();
    protected Class itemListProxyClazz;

    protected List fragmentHeaderCfgs = new ArrayList();
    /**
     * ItemListAdapter unless "adapter_clazz" names another class; any replacement needs a
     * constructor taking Context, ItemBuilder, Bundle and ItemListener.
     */
    protected Class adapterClazz = ItemListAdapter.class;

    private List pendingItems = new ArrayList();

    @Override
    protected boolean parseArgs(Bundle bundle) {
        // The base class parses first; if it returns false, nothing here is read and no field is
        // touched.
        if (!super.parseArgs(bundle)) {
            return false;
        }

        try {
            // getInt gives 0 for a missing key, so an absent layout id fails the <= 0 check just
            // like a bad one. A null bundle throws here and is caught below, returning false.
            int _layoutResId = bundle.getInt("layout_res_id");
            if (_layoutResId <= 0) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s",
                        "layout_res_id", _layoutResId));
                return false;
            }

            ItemBuilder itemBuilder = bundle.getParcelable("item_builder");
            if (itemBuilder == null) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s",
                        "item_builder", itemBuilder));
                return false;
            }

            Serializable itemListProxyClazz = bundle.getSerializable("get_item_list_proxy_clazz");
            if (!(itemListProxyClazz instanceof Class)) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s",
                        "get_item_list_proxy_clazz", itemListProxyClazz));
                return false;
            }

            // Fields are assigned only after all three required arguments pass, so a rejected
            // Bundle leaves the earlier values in place.
            layoutResId = _layoutResId;
            this.itemBuilder = itemBuilder;
            this.itemListProxyClazz = (Class) itemListProxyClazz;

            Bundle newExtras = bundle.getBundle("extras");
            if (newExtras != null) {
                extras = newExtras;
            }
            ArrayList _fragmentHeader = bundle.getParcelableArrayList("fragment_header_cfg_list");
            if (_fragmentHeader != null) {
                // Configs are appended to whatever the list already holds rather than replacing
                // it.
                fragmentHeaderCfgs.addAll(_fragmentHeader);
            }

            Serializable adapterClazz = bundle.getSerializable("adapter_clazz");
            if (adapterClazz instanceof Class) {
                this.adapterClazz = (Class) adapterClazz;
            }
        } catch (Exception e) {
            Log.e(tag, String.format("[parseArgs] EXCEPTION: e=%s", e));
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // UI Components

    @Override
    protected int getLayoutRes() {
        return layoutResId;
    }

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();

        // Both gestures are switched off first. onInitViews then runs before the first
        // loadData(false), so subclasses can adjust views before data is requested.
        listView.setRefreshEnabled(false);
        listView.setLoadingEnabled(false);

        onInitViews();
        loadData(false);
    }

    @Override
    protected BaseAdapter createAdapter() {
        BaseAdapter baseAdapter = null;

        try {
            // Looks up the four-argument constructor; this fragment is passed as the ItemListener,
            // so item events come back to it.
            Constructor ctor = adapterClazz.getDeclaredConstructor(
                    Context.class, ItemBuilder.class, Bundle.class, ListItem.ItemListener.class);
            ctor.setAccessible(true);
            baseAdapter = (BaseAdapter) ctor.newInstance(getHostContext(), itemBuilder,
                    extras, this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }

        // Any reflective failure is printed and leaves the result null.
        return baseAdapter;
    }

    @Override
    protected LinkedHashMap createHeaderViews(ViewGroup container) {
        LinkedHashMap headerViews = super.createHeaderViews(container);

        for (Object o : fragmentHeaderCfgs) {
            final FragmentHeaderCfg cfg = (FragmentHeaderCfg) o;
            // Each config builds its header here; the map returned is the base class's, and this
            // loop does not change it.
            cfg.buildFragmentHeader();
        }

        return headerViews;
    }

    @Override
    protected void onRefreshTriggered() {
        super.onRefreshTriggered();
        // A refresh passes isNextPage false; load-more passes true.
        loadData(false);
    }

    @Override
    protected void onLoadMoreTriggered() {
        super.onLoadMoreTriggered();
        loadData(true);
    }

    //
    // business
    //

    protected ItemListProxy instantiateProxy() {
        try {
            // Creates a fresh instance of itemListProxyClazz through its no-argument constructor
            // and passes it to bolts.d_2.a.
            bolts.d_2.a(itemListProxyClazz.newInstance());
            return null;
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    //
    // data
    //

    protected void loadData(boolean isNextPage) {
        // Every call, for the first page or the next, creates a new proxy instance through
        // instantiateProxy.
        instantiateProxy();
    }

    protected void onInitViews() {
    }
}

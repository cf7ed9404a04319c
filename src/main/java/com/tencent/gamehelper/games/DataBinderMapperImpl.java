/*
 * Implements the data-binding mapper for this package, but its tables are nearly empty.
 * bindingFlags and layoutIdMap hold no entries, and brIdMap maps only 0 to "_all". As a result,
 * lookups yield null or 0, and collectDependencies names one further mapper.
 */
package com.tencent.gamehelper.games;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray bindingFlags = new SparseIntArray(0);

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
		// bindingFlags.get returns 0 for an absent key and no key is ever added, so this tag check
		// never throws and null is always returned.
		if(bindingFlags.get(layoutId)>0) {
			if(view.getTag() == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
		// A null or empty array returns null before view[0] is read.
		if(view == null || view.length == 0) {
			return null;
		}
		if(bindingFlags.get(layoutId)>0) {
			if(view[0].getTag() == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public List collectDependencies() {
		ArrayList result = new ArrayList(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	@Override
	public String convertBrIdToString(int id) {
		// Id 0 gives "_all"; any other id gives null.
		return (String) BrIds.brIdMap.get(id);
	}

	@Override
	public int getLayoutId(String tag) {
		if(tag==null) {
			return 0;
		}
		// Unknown tags give 0, and while the map stays empty, every tag does.
		Integer tmp = (Integer) LayoutIds.layoutIdMap.get(tag);
		return tmp == null ? 0 : tmp;
	}

	private abstract static class BrIds {
		static final SparseArray brIdMap = new SparseArray(1);
		static {
			brIdMap.put(0, "_all");
		}
	}

	private abstract static class LayoutIds {
		static final HashMap layoutIdMap = new HashMap(0);
	}
}

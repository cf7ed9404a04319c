/*
 * Turns arbitrary data objects into ListItem instances. Each object is mapped to a type string,
 * that type's layout and item class are looked up, and the item is constructed reflectively. View
 * types are dense indices assigned in the insertion order of the type map, which keeps
 * getViewTypeCount and each item's view type consistent. Builder collects type registrations and
 * instantiates a concrete subclass through its Map constructor. The parcel form rebuilds the same
 * subclass with the same type order.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemBuilder implements Parcelable {

	/**
	 * LinkedHashMap keeps registration order, and that order fixes the view type numbers.
	 */
	protected final Map<String, ItemMetaData> type2MetaData = new LinkedHashMap<>();
	protected final Map<String, Integer> type2ViewType = new HashMap<>();

	protected abstract String parseType(Object dataItem);

	/**
	 * Returns null when the type is empty, unregistered or has no view type, or when construction
	 * fails. The item class must declare a (Context, Bundle, Object, ItemMetaData, int, String)
	 * constructor, which may be non-public because accessibility is forced.
	 */
	public ListItem build(Context context, Bundle args, Object dataItem) {
		try {
			String type = parseType(dataItem);
			if (TextUtils.isEmpty(type)) {
				return null;
			}
			if (!type2MetaData.containsKey(type)) {
				return null;
			}
			ItemMetaData metaData = type2MetaData.get(type);
			if (metaData == null) {
				return null;
			}
			Integer viewType = type2ViewType.get(type);
			if (viewType == null) {
				return null;
			}
			Constructor<? extends ListItem> itemConstructor = metaData.getItemClazz().getDeclaredConstructor(Context.class, Bundle.class, Object.class, ItemMetaData.class, int.class, String.class);
			itemConstructor.setAccessible(true);
			return itemConstructor.newInstance(context, args, dataItem, metaData, viewType, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Numbers types 0, 1, 2 in map iteration order; registering "a" then "b" gives "a" view type 0
	 * and "b" view type 1. A null or empty map leaves no types, so build then always returns null.
	 */
	public ItemBuilder(Map<String, ItemMetaData> type2MetaData) {
		if (type2MetaData != null && !type2MetaData.isEmpty()) {
			this.type2MetaData.putAll(type2MetaData);
			int count = 0;
			for (Map.Entry<String, ItemMetaData> entry : this.type2MetaData.entrySet()) {
				type2ViewType.put(entry.getKey(), count++);
			}
		}
	}

	public int getViewTypeCount() {
		return type2ViewType.size();
	}

	public static class Builder {

		protected final Map<String, ItemMetaData> items = new LinkedHashMap<>();
		protected final Class<? extends ItemBuilder> builderClass;

		public Builder(Class<? extends ItemBuilder> builderClass) {
			this.builderClass = builderClass;
		}

		/**
		 * Copies this builder's types in order so that more can be added before creating a new
		 * instance of the same class.
		 */
		public Builder(ItemBuilder itemBuilder) {
			this.builderClass = itemBuilder.getClass();
			this.items.putAll(itemBuilder.type2MetaData);
		}

		/**
		 * Re-registering a type replaces its metadata but keeps its original position.
		 */
		public Builder putMetaData(String type, ItemMetaData metaData) {
			items.put(type, metaData);
			return this;
		}

		public Builder addType(String type, int layoutRes, Class<? extends ListItem> itemClass) {
			return putMetaData(type, new ItemMetaData(layoutRes, itemClass));
		}

		/**
		 * The subclass must declare a constructor taking a single Map; without one, this logs the
		 * exception and returns null.
		 */
		public ItemBuilder create() {
			try {
				Constructor<? extends ItemBuilder> itemBuilderConstructor = builderClass.getDeclaredConstructor(Map.class);
				itemBuilderConstructor.setAccessible(true);
				return itemBuilderConstructor.newInstance(this.items);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		try {
			// Writes the class, then the ordered key list, then the map; build reads them back in
			// that same order.
			parcel.writeSerializable(this.getClass());
			parcel.writeStringList(new ArrayList<>(type2MetaData.keySet()));
			parcel.writeMap(type2MetaData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final Creator<ItemBuilder> CREATOR = new Creator<ItemBuilder>() {
		@Override
		public ItemBuilder createFromParcel(Parcel source) {
			return ItemBuilder.build(source);
		}

		@Override
		public ItemBuilder[] newArray(int size) {
			return new ItemBuilder[size];
		}
	};

	private static ItemBuilder build(Parcel source) {
		try {
			Class<? extends ItemBuilder> itemBuilderClass = (Class<? extends ItemBuilder>) source.readSerializable();
			List<String> keys = new ArrayList<>();
			source.readStringList(keys);
			// readMap into a HashMap loses order, so the separately written key list restores it
			// before the view types are renumbered.
			Map<String, ItemMetaData> items = new HashMap<>();
			source.readMap(items, ItemBuilder.class.getClassLoader());
			Map<String, ItemMetaData> orderedItems = new LinkedHashMap<>();
			for (String key : keys) {
				orderedItems.put(key, items.get(key));
			}
			Constructor<? extends ItemBuilder> constructor = itemBuilderClass.getDeclaredConstructor(Map.class);
			constructor.setAccessible(true);
			return constructor.newInstance(orderedItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

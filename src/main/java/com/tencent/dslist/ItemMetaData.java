/*
 * Pairs a layout resource id with the ListItem class used to render it. The pair is parcelable so
 * that an ItemBuilder's map can be written into a parcel.
 */
package com.tencent.dslist;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemMetaData implements Parcelable {

	private final int layoutResId;
	private final Class<? extends ListItem> itemClazz;

	public ItemMetaData(int layoutResId, Class<? extends ListItem> itemClazz) {
		this.layoutResId = layoutResId;
		this.itemClazz = itemClazz;
	}

	public int getLayoutResId() {
		return layoutResId;
	}

	public Class<? extends ListItem> getItemClazz() {
		return itemClazz;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		try {
			// The int is written before the class, and build reads them back in the same order.
			parcel.writeInt(layoutResId);
			parcel.writeSerializable(itemClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final Creator<ItemMetaData> CREATOR = new Creator<ItemMetaData>() {
		@Override
		public ItemMetaData createFromParcel(Parcel parcel) {
			return ItemMetaData.build(parcel);
		}

		@Override
		public ItemMetaData[] newArray(int size) {
			return new ItemMetaData[size];
		}
	};

	/**
	 * Any read failure is logged and yields null rather than throwing.
	 */
	private static ItemMetaData build(Parcel parcel) {
		try {
			int layoutResId = parcel.readInt();
			Class<? extends ListItem> itemClazz = (Class<? extends ListItem>) parcel.readSerializable();
			return new ItemMetaData(layoutResId, itemClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Makes every data item resolve to the same default type. As a result, create registers one layout
 * and item class, and all items share view type 0.
 */
package com.tencent.dslist;

import androidx.annotation.LayoutRes;

import java.util.Map;

// 单类型
public class SimpleItemBuilder extends ItemBuilder {

	public static final String ITEM_TYPE_DEFAULT = "_default_";

	@Override
	protected String parseType(Object dataItem) {
		return ITEM_TYPE_DEFAULT;
	}

	public SimpleItemBuilder(Map<String, ItemMetaData> type2MetaData) {
		super(type2MetaData);
	}

	public static ItemBuilder create(@LayoutRes int layoutRes, Class<? extends ListItem> itemClass) {
		return new Builder(SimpleItemBuilder.class)
				.addType(ITEM_TYPE_DEFAULT, layoutRes, itemClass)
				.create();
	}
}

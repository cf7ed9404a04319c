/*
 * Singleton storage for Role rows that supplies role change event ids and builds a fresh Role on
 * each getDBInfo call to read table metadata. The add and update overrides pass their arguments
 * straight to the Storage base, so their behavior, return values and event firing stay exactly
 * those of the base class.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Role;

import java.util.List;

public class RoleStorage extends Storage<Role> {

	public static final String TAG = "RoleStorage";

	/**
	 * Volatile so that the double-checked creation in getInstance is seen fully built by other
	 * threads.
	 */
	private volatile static RoleStorage sInstance;

	public static RoleStorage getInstance() {
		if (sInstance == null) {
			synchronized (RoleStorage.class) {
				if (sInstance == null) {
					sInstance = new RoleStorage();
				}
			}
		}
		return sInstance;
	}

	@Override
	public Role getNewItem() {
		return new Role();
	}

	@Override
	public DBItem.DBInfo getDBInfo() {
		return new Role().getDBInfo();
	}

	@Override
	public EventId getAddEventId() {
		return EventId.ON_STG_ROLE_ADD;
	}

	@Override
	public EventId getMODEventId() {
		return EventId.ON_STG_ROLE_MOD;
	}

	@Override
	public EventId getDELEventId() {
		return EventId.ON_STG_ROLE_DEL;
	}

	@Override
	public void addOrUpdateList(List<Role> itemList) {
		super.addOrUpdateList(itemList);
	}

	@Override
	public int addList(List<Role> itemList) {
		return super.addList(itemList);
	}

	@Override
	public boolean addOrUpdate(Role item, boolean notify) {
		return super.addOrUpdate(item, notify);
	}

	@Override
	public boolean addOrUpdate(Role item) {
		return super.addOrUpdate(item);
	}

	@Override
	public long add(Role item) {
		return super.add(item);
	}
}

/*
 * Singleton storage for Session rows that plugs the session change event ids into the generic
 * Storage base; SessionStorageCompat uses it to clear all sessions.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.Session;

public class SessionStorage extends Storage<Session> {

	private volatile static SessionStorage sInstance;
	
	/**
	 * Lazy double-checked creation on the volatile field.
	 */
	public static SessionStorage getInstance() {
		if (sInstance == null) {
			synchronized (SessionStorage.class) {
				if (sInstance == null) {
					sInstance = new SessionStorage();
				}
			}
		}
		return sInstance;
	}

	@Override
	public Session getNewItem() {
		return new Session();
	}

	@Override
	public DBItem.DBInfo getDBInfo() {
		// Creates a new Session on each call only to read its table metadata.
		return new Session().getDBInfo();
	}

	@Override
	public EventId getAddEventId() {
		return EventId.ON_STG_SESSION_ADD;
	}

	@Override
	public EventId getMODEventId() {
		return EventId.ON_STG_SESSION_MOD;
	}

	@Override
	public EventId getDELEventId() {
		return EventId.ON_STG_SESSION_DEL;
	}
}

/*
 * Singleton storage for League rows, whose table comes from a default League's DBInfo. Unlike the
 * information storages, it gives storage events: ON_STG_LEAGUE_ADD, ON_STG_LEAGUE_DEL and
 * ON_STG_LEAGUE_MOD for additions, deletions and modifications.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.League;

public class LeagueStorage extends Storage<League> {

	@Override
	public League getNewItem() {
		return new League();
	}

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance.
	 */
	private static volatile LeagueStorage sInstance = null;

	public static LeagueStorage getInstance() {
		if (null == sInstance) {
			synchronized (LeagueStorage.class) {
				if (null == sInstance) {
					sInstance = new LeagueStorage();
				}
			}
		}
		return sInstance;
	}

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_LEAGUE_ADD;
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return (new League()).getDBInfo();
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_LEAGUE_DEL;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_LEAGUE_MOD;
    }
}

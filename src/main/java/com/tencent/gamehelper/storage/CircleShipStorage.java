/*
 * Singleton storage for CircleShip rows, supplying the Storage base with new items, the static
 * table description and the circle-ship event ids.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.DBItem;

public class CircleShipStorage extends Storage<CircleShip> {

    private CircleShipStorage() {}

    public static CircleShipStorage getInstance() {
        return Instanciate.instance;
    }

    @Override
    public CircleShip getNewItem() {
        return new CircleShip();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return CircleShip.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLESHIP_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLESHIP_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLESHIP_DEL;
    }

    /**
     * Holder class: the JVM creates the instance only when getInstance first touches it, so no
     * locking is needed, and the private constructor keeps it the only instance.
     */
    private static class Instanciate {
        private static CircleShipStorage instance = new CircleShipStorage();
    }
}

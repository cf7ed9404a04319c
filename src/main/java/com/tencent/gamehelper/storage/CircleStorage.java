/*
 * Singleton storage for Circle rows, handing the Storage base new items, the static Circle table
 * description and the circle add, modify and delete event ids.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.DBItem;

public class CircleStorage extends Storage<Circle> {

    private CircleStorage() {}

    public static CircleStorage getInstance() {
        return Instanciate.instance;
    }

    @Override
    public Circle getNewItem() {
        return new Circle();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return Circle.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return EventId.ON_STG_CIRCLE_ADD;
    }

    @Override
    public EventId getMODEventId() {
        return EventId.ON_STG_CIRCLE_MOD;
    }

    @Override
    public EventId getDELEventId() {
        return EventId.ON_STG_CIRCLE_DEL;
    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, with no
     * locking, and the private constructor stops other instances being made.
     */
    private static class Instanciate {
        private static CircleStorage instance = new CircleStorage();
    }
}

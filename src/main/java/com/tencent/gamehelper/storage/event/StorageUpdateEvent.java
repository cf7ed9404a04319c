/*
 * Posted by Storage after rows were updated; datas holds the updated items.
 */
package com.tencent.gamehelper.storage.event;

import com.tencent.gamehelper.model.DBItem;

import java.util.List;

public class StorageUpdateEvent<T extends DBItem> {
    public List<T> datas;
}

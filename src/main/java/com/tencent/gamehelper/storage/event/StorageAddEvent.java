/*
 * Posted by Storage after rows were added; datas holds the added items.
 */
package com.tencent.gamehelper.storage.event;

import com.tencent.gamehelper.model.DBItem;

import java.util.List;

public class StorageAddEvent<T extends DBItem> {
    public List<T> datas;
}

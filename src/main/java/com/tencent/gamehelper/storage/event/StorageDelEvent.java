/*
 * Posted by Storage after rows were deleted; deleteRowIds holds the ids of the deleted rows.
 */
package com.tencent.gamehelper.storage.event;

import java.util.List;

public class StorageDelEvent {
    public List<Long> deleteRowIds;
}

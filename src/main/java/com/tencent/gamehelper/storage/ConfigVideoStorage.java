/*
 * Singleton storage for ConfigVideo rows, looked up by the full combination of video type, source,
 * video id and play URL. It supplies no event ids for writes.
 */
package com.tencent.gamehelper.storage;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;

public class ConfigVideoStorage extends Storage<ConfigVideo> {
    /**
     * The holder class gives lazy, lock-free creation of the single instance.
     */
    private static class Instance {
        private static ConfigVideoStorage instance = new ConfigVideoStorage();
    }

    private ConfigVideoStorage() {}

    public static ConfigVideoStorage getInstance() {return Instance.instance;}

    @Override
    public ConfigVideo getNewItem() {
        return new ConfigVideo();
    }

    @Override
    public DBItem.DBInfo getDBInfo() {
        return ConfigVideo.dbInfo;
    }

    @Override
    public EventId getAddEventId() {
        return null;
    }

    @Override
    public EventId getMODEventId() {
        return null;
    }

    @Override
    public EventId getDELEventId() {
        return null;
    }

    public ConfigVideo getItem(int videoType, int source, String videoId, String playUrl) {
        // All four columns must match exactly. The two ints are turned into strings and the two
        // strings are passed as given. Returns the first match, or null if there is none.
        List<ConfigVideo> itemList = getSelectItemList("f_videoType = ? AND f_source = ? AND f_videoId = ? AND f_playUrl= ?"
                , new String[]{videoType + "", source + "", videoId, playUrl});
        if (itemList == null || itemList.size() <= 0)
            return null;

        return itemList.get(0);
    }

}

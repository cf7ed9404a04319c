/*
 * Keeps, in the plugin process, the room of the nearby battle the user plays in: its group, name,
 * the user's role and the members. PlayTogetherProxy falls back to this room when it has none of
 * its own.
 */
package com.tencent.gamehelper.ui.region;

import com.tencent.gamehelper.model.Contact;

import java.io.Serializable;
import java.util.List;

public class PlayTogetherFoatingViewHelper {
    private static final PlayTogetherFoatingViewHelper INSTANCE = new PlayTogetherFoatingViewHelper();

    private RoomInfo roomInfo;

    public static PlayTogetherFoatingViewHelper getInstance() {
        return INSTANCE;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public static class RoomInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public long groupId;
        public String name;
        public long roleId;
        public List<Contact> members;
    }
}

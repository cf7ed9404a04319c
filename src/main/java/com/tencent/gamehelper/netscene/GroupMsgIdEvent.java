/*
 * Posted by ChatRolesScene through EventCenter.postObjectByType with a game id and the largest
 * message id stored for that game's small and self groups.
 */
package com.tencent.gamehelper.netscene;

public class GroupMsgIdEvent {
    public final long gameId;
    public final long maxMsgId;

    public GroupMsgIdEvent(long gameId, long maxMsgId) {
        this.gameId = gameId;
        this.maxMsgId = maxMsgId;
    }
}

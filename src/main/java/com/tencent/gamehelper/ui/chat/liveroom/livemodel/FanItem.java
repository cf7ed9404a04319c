/*
 * One row of a live room's fan ranking: the fan's user id, name, avatar, sex, role text and the
 * score columns as text. A row flagged isLoadingItem is the "loading more" placeholder at the end
 * of the list.
 */
package com.tencent.gamehelper.ui.chat.liveroom.livemodel;

import java.util.ArrayList;
import java.util.List;

public class FanItem {
    public boolean isLoadingItem;
    public long f_userId;
    public String f_roleName;
    public String f_roleIcon;
    public int f_userSex;
    public String roleText;
    public List<String> scoreList = new ArrayList<>();
}

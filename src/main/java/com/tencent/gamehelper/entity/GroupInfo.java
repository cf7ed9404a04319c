/*
 * Pairs a group id and name with an untyped member list that starts empty; Member holds one
 * member's id and name.
 */
package com.tencent.gamehelper.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    public String groupId;
    public String groupName;
    public List members;

    public GroupInfo() {
        members = new ArrayList<>();
    }

    public static class Member {
        public String memberId;
        public String memberName;
    }
}

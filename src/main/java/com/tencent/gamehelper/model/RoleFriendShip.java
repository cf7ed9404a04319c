/*
 * Stores one link between a role and the role it belongs to, with an integer f_type giving the
 * kind of relation or group. Static predicates classify f_type values, and getGroupShipType
 * converts a contact's group type into those values, so a new type has to be added both to the
 * mapping and to the matching predicates.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class RoleFriendShip extends DBItem implements Serializable {
    private static final long serialVersionUID = -2128252704920223592L;

    public static final int BELONG_TO_TYPE_NONE = 0;
    public static final int BELONG_TO_TYPE_NORMAL = 1;
    public static final int BELONG_TO_TYPE_RECOMMEND = 2;

    /**
     * These are contact group types read by getGroupShipType, not f_type values; only
     * MAKE_TEAM_GROUP_TYPE is an f_type, and TEAM_GROUP_TYPE maps to it.
     */
    public static final int NORMAL_GROUP_TYPE = 1000;   //个人自定义分组
    public static final int MAKE_TEAM_GROUP_TYPE = 18;      //陪我开黑
    public static final int TEAM_GROUP_TYPE = 1001;        //部落分组

    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(RoleFriendShip.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id; //自增Id//

    public long f_roleId;//角色id//

    public long f_belongToRoleId;

    public int f_order;

    public int f_relationType;

    public int f_type;

    public int f_belongToType;

    public int f_chatRoomTab;

    public int f_notDel;

    public static boolean isPrivateChat(int type) {
        // Types 0, 4 and 5 count as private chat; getGroupShipType never returns any of them.
        return type == 0 || type == 4 || type == 5;
    }

    public static boolean isMakeTeamGroup(RoleFriendShip gameRoleShip) {
        if (gameRoleShip == null) {
            return false;
        }
        return isMakeTeamGroup(gameRoleShip.f_type);
    }

    public static boolean isMakeTeamGroup(int type) {
        return type == MAKE_TEAM_GROUP_TYPE;
    }

    public static boolean isChatGroup(RoleFriendShip gameRoleShip) {
        if (gameRoleShip == null) {
            return false;
        }
        return isChatGroup(gameRoleShip.f_type);
    }

    public static boolean isChatGroup(int type) {
        // Covers 3, 6, 9 to 15 and 17, so halls (3) and sub-halls (12) are chat groups while 16
        // and 18, which getGroupShipType also returns, are not.
        return type == 3 || type == 6 || type == 9
                           || type == 10
                           || type == 11
                           || type == 12
                           || type == 13
                           || type == 14
                           || type == 15
                           || type == 17;
    }

    public static boolean isHall(RoleFriendShip gameRoleShip) {
        return gameRoleShip != null && gameRoleShip.f_type == 3;
    }

    public static boolean isHall(int type){
        return type == 3;
    }

    public static boolean isSubHall(RoleFriendShip gameRoleShip) {
        return gameRoleShip != null && gameRoleShip.f_type == 12;
    }

    public static boolean isSubHall(int type){
        return type == 12;
    }

    public static boolean isSelfGroup(int type){
        // 7 and 8 are the two values getGroupShipType gives for NORMAL_GROUP_TYPE, chosen by
        // isMyMom.
        if (type == 7 || type == 8) {
            return true;
        }
        return false;
    }

    public static boolean isSelfGroup(RoleFriendShip gameRoleShip) {
        if (gameRoleShip == null) {
            return false;
        }
        int type = gameRoleShip.f_type;
        return isSelfGroup(type);
    }

    public static boolean isNearByBattleGroup(int type) {
        return type == 17;
    }

    public static boolean isSmallGroup(int type) {
        if (type == 1) {
            return true;
        }
        return false;
    }

    public static boolean isOpenBlackGroup(int type) {
        if (type == 13) {
            return true;
        }
        return false;
    }

    public static boolean isOpenBlackGroup(RoleFriendShip gameRoleShip) {
        return gameRoleShip != null && gameRoleShip.f_type == 13;
    }

    public static RoleFriendShip getGroupShip(Contact contact, long ownRoleId, boolean isMyMom) {
        // contact must be non-null; only role id, owner role id and type are set, leaving f_order
        // and the other ints at 0.
        RoleFriendShip gameRoleShip = new RoleFriendShip();
        gameRoleShip.f_roleId = contact.f_roleId;
        gameRoleShip.f_belongToRoleId = ownRoleId;
        gameRoleShip.f_type = getGroupShipType(contact.f_groupType, isMyMom);
        return gameRoleShip;
    }

    public static int getGroupShipType(int contactGroupType, boolean isMyMom) {
        // Ranges exclude their ends, so 10000, 20000 and 30000 fall through to the default 1.
        // Example: 20101 lies in 20001 to 29999, starts as 3 and is overridden to 13; 25000 stays
        // 3; 15000 gives 2; 1001 gives 18 and 30002 gives 15.
        int type = 1;
        if (contactGroupType > 10000 && contactGroupType < 20000) {
            type = 2;
        } else if (contactGroupType > 20000 && contactGroupType < 30000) {
            type = 3;

            if(contactGroupType == 21000) {
                type = 9;
            }else if(contactGroupType == 20100){
                type = 11;
            }else if(contactGroupType == 20101){
                type = 13;
            }else if(contactGroupType == 20103){
                type = 17;
            }else if(contactGroupType == 20102){
                type = 14;
            }else if (contactGroupType == 22000) {
                type = 16;
            }
        } else if (contactGroupType == NORMAL_GROUP_TYPE) {
            // isMyMom picks 7 over 8 for a personal custom group.
            if (isMyMom) {
                type = 7;
            } else {
                type = 8;
            }
        }else if(contactGroupType == TEAM_GROUP_TYPE){
            type = 18;
        }else if(contactGroupType == 30001){
            type = 6;
        } else if (contactGroupType == 30002) {
            type = 15;
        }
        return type;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public String[] getWhereArgs() {
        // Uses the pair of role id and owner role id as where columns.
        return new String[]{"f_roleId", "f_belongToRoleId"};
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }
}

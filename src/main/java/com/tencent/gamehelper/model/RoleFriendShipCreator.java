/*
 * Converts a GameRoleShip into a RoleFriendShip owned by roleId, copying its role id and order.
 */
package com.tencent.gamehelper.model;

public class RoleFriendShipCreator {

    public static RoleFriendShip toRoleFriendShip(GameRoleShip gameRoleShip, long roleId) {
        RoleFriendShip contactGroupShip = new RoleFriendShip();
        contactGroupShip.f_belongToRoleId = roleId;
        contactGroupShip.f_roleId = gameRoleShip.f_roleId;
        contactGroupShip.f_order = gameRoleShip.f_order;
        int type = 0;
        // Type 0 becomes 7 and any other value 8, the pair isSelfGroup accepts; gameRoleShip must
        // be non-null.
        if (gameRoleShip.f_type == 0) {
            type = 7;
        } else {
            type = 8;
        }
        contactGroupShip.f_type = type;
        return contactGroupShip;
    }
}

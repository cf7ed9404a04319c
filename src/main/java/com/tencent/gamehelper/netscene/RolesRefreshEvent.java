/*
 * Posted by ChatRolesScene through EventCenter.postObjectByType after a role list changed local
 * storage, so subscribers of this class reload the roles.
 */
package com.tencent.gamehelper.netscene;

public class RolesRefreshEvent {
}

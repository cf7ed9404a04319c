/*
 * The "add a role" card that ends a list of role cards.
 */
package com.tencent.gamehelper.entity;

public class PlaceholderRoleCard {
}

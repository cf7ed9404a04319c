/*
 * Supplies the current user id, which EntityManagerFactory uses as the base name of a per-user
 * database.
 */
package com.tencent.gamehelper.components.db;

public interface UserIdProvider {
    String getUserId();
}

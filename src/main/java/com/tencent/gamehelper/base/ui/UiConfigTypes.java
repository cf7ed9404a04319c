/*
 * Readers of app settings the base views use.
 */
package com.tencent.gamehelper.base.ui;

public class UiConfigTypes {

    /** The name to show for a user or role: the alias the user gave it, or empty. */
    public interface NameFormatter {
        String formatUserName(long userId);

        String formatUserName(long roleId, String nickname);
    }

    /** A JSON setting (the online-status colours). */
    public interface ConfigSource {
        String getJson();
    }
}

/*
 * Holds the settings for opening one database: final name, raw user suffix, schema version,
 * storage choice and listeners. Instances come only from DbConfigBuilder, whose build() composes
 * the final name from a default, an sdcard prefix and a hashed user suffix. EntityManagerFactory
 * then reads the config and may write a default migration callback into it.
 */
package com.tencent.gamehelper.components.db;

import android.text.TextUtils;

import com.tencent.bible.db.EntityManager;
import com.tencent.bible.utils.DigestUtils;

public class DbConfig {
    private EntityManager.DbMigrationCallback upgradeListener;
    /**
     * Final database name after build() applied the default, prefix and hash, not the name
     * originally passed to the builder.
     */
    private String name;
    /**
     * Kept unhashed, because the sdcard storage path is resolved from it separately.
     */
    private String userSuffix;
    private int version;
    private boolean sdcard;
    private EntityManager.TableListener tableListener;

    public EntityManager.DbMigrationCallback getUpgradeListener() {
        return upgradeListener;
    }

    public String getName() {
        return name;
    }

    public String getUserSuffix() {
        return userSuffix;
    }

    public int getVersion() {
        return version;
    }

    public boolean isSdcard() {
        return sdcard;
    }

    public void setUpgradeListener(EntityManager.DbMigrationCallback upgradeListener) {
        this.upgradeListener = upgradeListener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserSuffix(String userSuffix) {
        this.userSuffix = userSuffix;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSdcard(boolean sdcard) {
        this.sdcard = sdcard;
    }

    public void setTableListener(EntityManager.TableListener tableListener) {
        this.tableListener = tableListener;
    }

    /**
     * Private so instances come only from DbConfigBuilder, which always sets a non-empty name.
     */
    private DbConfig(){}

    public static final class DbConfigBuilder {
        /**
         * The builder has no setters for the two listeners, so build() always copies null into
         * them; only DbConfig.setUpgradeListener on the built object can supply a callback.
         */
        private EntityManager.DbMigrationCallback upgradeListener;
        private EntityManager.TableListener tableListener;
        private String name;
        private String userSuffix;
        /**
         * No builder setter changes this, so every built config starts at version 1.
         */
        private int version = 1;
        private boolean sdcard;

        /**
         * Steps run in a fixed order: default name, then sdcard prefix, then hashed suffix. For
         * example, with the name unset, sdcard true and userSuffix "u1", the result is
         * "sdcard_gamehelper_db_" followed by the MD5 of "u1". A null or empty suffix adds
         * nothing.
         */
        public DbConfig build() {
            if (TextUtils.isEmpty(name)) {
                name = "gamehelper_db";
            }
            if (sdcard) {
                name = "sdcard_" + name;
            }
            if (!TextUtils.isEmpty(userSuffix)) {
                name = name + "_" + DigestUtils.md5(userSuffix);
            }
            DbConfig config = new DbConfig();
            config.setName(name);
            config.setUpgradeListener(upgradeListener);
            config.setTableListener(tableListener);
            config.setUserSuffix(userSuffix);
            config.setVersion(version);
            config.setSdcard(sdcard);
            return config;
        }

        public DbConfigBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DbConfigBuilder setUserSuffix(String userSuffix) {
            this.userSuffix = userSuffix;
            return this;
        }

        public DbConfigBuilder setSdcard(boolean sdcard) {
            this.sdcard = sdcard;
            return this;
        }
    }
}

/*
 * Holds the entity manager, database name and class loader given at construction; only the name
 * and the class loader can be read back.
 */
package com.tencent.bible.db;

/**
 * db 配置：实体管理器、数据库名和类加载器
 */
public class DbConfig {
    private EntityManager entityManager;
    private String dbName;
    private ClassLoader classLoader;

    public DbConfig(EntityManager entityManager, String dbName, ClassLoader classLoader) {
        this.entityManager = entityManager;
        this.dbName = dbName;
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getDbName() {
        return dbName;
    }
}

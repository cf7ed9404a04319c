/*
 * One key field of an entity class (annotated @Column2 or @Id, or named id / _id): the field, its
 * column name and whether the database numbers it on insert (strategy 3).
 */
package com.tencent.bible.db.entity;

import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column2;
import com.tencent.bible.db.annotation.Id;

import java.lang.reflect.Field;

public class ColumnInfo2 {
    public static final int STRATEGY_ASSIGNED = 1;
    public static final int STRATEGY_AUTO_INCREMENT = 3;

    private final Class<?> ownerClass;
    private final Field field;
    private final String columnName;
    private final int strategy;

    public ColumnInfo2(Class<?> ownerClass, Field field) {
        this.ownerClass = ownerClass;
        this.field = field;
        field.setAccessible(true);
        Column2 column2 = field.getAnnotation(Column2.class);
        Id id = field.getAnnotation(Id.class);
        String name = column2 != null ? column2.name() : id != null ? id.name() : null;
        this.columnName = TextUtils.isEmpty(name) ? field.getName() : name;
        this.strategy = column2 != null ? column2.strategy() : id != null ? id.strategy() : STRATEGY_ASSIGNED;
    }

    public Class<?> getOwnerClass() {
        return ownerClass;
    }

    public Field getField() {
        return field;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isAutoIncrement() {
        return strategy == STRATEGY_AUTO_INCREMENT;
    }
}

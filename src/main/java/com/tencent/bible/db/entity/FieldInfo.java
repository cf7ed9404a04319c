/*
 * One @Column field of an entity class: the field and its column name.
 */
package com.tencent.bible.db.entity;

import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column;

import java.lang.reflect.Field;

public class FieldInfo {
    private final Class<?> ownerClass;
    private final Field field;
    private final String columnName;

    public FieldInfo(Class<?> ownerClass, Field field) {
        this.ownerClass = ownerClass;
        this.field = field;
        // Lets EntityManager read and write the field even when it is private.
        field.setAccessible(true);
        Column column = field.getAnnotation(Column.class);
        // Without a name in @Column the column takes the field's name, e.g. a field userName under
        // @Column() is stored in column userName.
        this.columnName = column != null && !TextUtils.isEmpty(column.name()) ? column.name() : field.getName();
    }

    /** True for fields annotated @Column. */
    public static boolean isColumnField(Field field) {
        // A null field is not a column field.
        return field != null && field.getAnnotation(Column.class) != null;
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
}

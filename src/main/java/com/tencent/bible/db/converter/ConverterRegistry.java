/*
 * Keeps one static table that maps class names to converters. The static initializer fills it with
 * built-in converters for primitives and their wrappers, dates, strings and byte arrays, plus
 * polymorphic entries for Parcelable, Serializable, List and ArrayList. getConverter first looks
 * for an exact name match. Otherwise it scans the polymorphic types from the last registered to
 * the first and takes the first one the requested class is assignable to. Every lookup result,
 * including a miss, is cached under the class name, and register never overwrites an existing key.
 */
package com.tencent.bible.db.converter;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Factory for instances of {@link TypeConverter} objects for the supported data types.
 */
public abstract class ConverterRegistry {

    /**
     * Keyed by Class.getName(); each value is a TypeConverter, or null for a cached miss.
     */
    private static final HashMap converters = new HashMap();
    /**
     * Holds only the classes registered with isPoly true, in registration order; getConverter
     * scans it backwards, so later entries take precedence.
     */
    private static final ArrayList converterTypes = new ArrayList();

    static {
        // A single instance is shared by the primitive type and its wrapper, so boolean and
        // Boolean fields use the same converter object.
        BooleanConverter booleanConverter = new BooleanConverter();
        register(Boolean.TYPE, booleanConverter, false);
        register(Boolean.class, booleanConverter, false);
        ByteArrayConverter byteArrayConverter = new ByteArrayConverter();
        register(byte[].class, byteArrayConverter, false);
        ByteConverter byteConverter = new ByteConverter();
        register(Byte.TYPE, byteConverter, false);
        register(Byte.class, byteConverter, false);
        CharacterConverter characterConverter = new CharacterConverter();
        register(Character.TYPE, characterConverter, false);
        register(Character.class, characterConverter, false);
        register(Date.class, new DateConverter(), false);
        DoubleConverter doubleConverter = new DoubleConverter();
        register(Double.TYPE, doubleConverter, false);
        register(Double.class, doubleConverter, false);
        FloatConverter floatConverter = new FloatConverter();
        register(Float.TYPE, floatConverter, false);
        register(Float.class, floatConverter, false);
        IntegerConverter integerConverter = new IntegerConverter();
        register(Integer.TYPE, integerConverter, false);
        register(Integer.class, integerConverter, false);
        LongConverter longConverter = new LongConverter();
        register(Long.TYPE, longConverter, false);
        register(Long.class, longConverter, false);
        ShortConverter shortConverter = new ShortConverter();
        register(Short.TYPE, shortConverter, false);
        register(Short.class, shortConverter, false);
        register(java.sql.Date.class, new SqlDateConverter(), false);
        register(String.class, new StringConverter(), false);
        // Polymorphic entry: any class implementing Parcelable can reach this converter through
        // the assignability scan.
        register(Parcelable.class, new ParcelableConverter(), true);
        // Registered after Parcelable, so a class that implements both Parcelable and Serializable
        // resolves to SerializableConverter, because the scan starts from the end.
        register(Serializable.class, new SerializableConverter(), true);
        Class<List> listType = List.class;
        ListConverter listConverter = new ListConverter();
        // Registered after Serializable, so a LinkedList, which is both a List and Serializable,
        // resolves to ListConverter: the backwards scan checks ArrayList, which does not match,
        // then reaches List.
        register(listType, listConverter, true);
        // ArrayList is itself polymorphic and registered last, so subclasses of ArrayList match
        // here first.
        register(ArrayList.class, listConverter, true);
    }

    /**
     * Retrieves a {@link TypeConverter} for mapping the database column value into a Java object.
     * This method will look into registered converters for a matching into the hierarchy tree.
     *
     * @param type The Java type whose instances we need to convert;
     * @return The proper converter or {@code null} if there is none.
     */
    public static synchronized TypeConverter getConverter(Class type) {
        // The name keeps primitives and wrappers apart: int.class gives "int", while Integer.class
        // gives "java.lang.Integer".
        String typeName = type.getName();

        // Uses containsKey rather than a null check, so a cached miss returns null at once without
        // rescanning.
        if (converters.containsKey(typeName))
            return (TypeConverter) converters.get(typeName);

        TypeConverter typeConverter = null;

        // find a compatible converter type
        for (int i = converterTypes.size() - 1; i >= 0; --i) {
            // set the current converter type from converterTypes
            Class converterType = (Class) converterTypes.get(i);
            // isAssignableFrom is true when type is the registered class or a subtype of it, for
            // example any Parcelable implementation against Parcelable.class.
            if (converterType.isAssignableFrom(type)) {
                // Looked up by the polymorphic class's name, which the static block stored in
                // converters.
                typeConverter = (TypeConverter) converters.get(converterType.getName());

                // stop the iteration
                break;
            }
        }

        // cache the result, including a missing converter
        converters.put(typeName, typeConverter);

        // Null when nothing matched; getSqlType and hasConverter both depend on that.
        return typeConverter;
    }

    /**
     * Gets the corresponding SQL type for database insertion from a Java class. Returns
     * "TEXT" if none is found.
     *
     * @param forClass A Java class;
     * @return The respective corresponding SQL type.
     */
    public static String getSqlType(Class forClass) {
        TypeConverter converter = getConverter(forClass);
        // Classes without a converter fall back to TEXT; for example, a plain Object field matches
        // no entry and gets TEXT.
        return converter != null ? converter.getSqlType() : "TEXT";
    }

    /**
     * Checks whether there is support for a data type.
     *
     * @param dataType The data type;
     * @return {@code true} if the converter registry is capable of dealing with the data type in
     * the persistence routines.
     */
    public static boolean hasConverter(Class dataType) {
        // Goes through getConverter, so this check also caches the lookup result.
        return getConverter(dataType) != null;
    }

    /**
     * Registers a new converter for a desired data class.
     *
     * @param forClass  The data class;
     * @param converter The new responsible converter for the data class;
     * @param isPoly    Indicates whether the converter is should be applied to subclasses.
     */
    public static synchronized void register(Class forClass, TypeConverter converter, boolean isPoly) {
        // The first registration wins: any existing key, including a null cached by getConverter,
        // makes this call do nothing, and the isPoly append is skipped too.
        if (!converters.containsKey(forClass.getName())) {
            converters.put(forClass.getName(), converter);

            // Only polymorphic types join converterTypes; all other types are found by exact name
            // alone.
            if (isPoly) {
                converterTypes.add(forClass);
            }
        }
    }

}

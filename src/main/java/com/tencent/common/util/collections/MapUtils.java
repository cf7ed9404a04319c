/*
 * Reads typed values out of loosely typed maps and renders maps as indented text. Each getter
 * looks up the key and returns the stored value if it already has the wanted type; otherwise it
 * parses the value's toString form, falling back to a default on null or failure. formatMap has
 * dump write into a UTF-8 PrintStream over a byte buffer. dump and dumpWithTypes start
 * dumpRecursive with an empty ancestor deque, which holds the maps currently being printed, so
 * nesting sets the indentation and cycles print as references instead of recursing.
 */
package com.tencent.common.util.collections;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    public static boolean getBoolean(Map map, String key) {
        return getBooleanOrDefault(map, key, false);
    }

    /**
     * A non-Boolean value counts as true when its text parses as "true" (case-insensitive, per
     * Boolean.parseBoolean) or is exactly "1"; so "TRUE" and 1 give true, while "yes" gives false.
     */
    public static boolean getBooleanOrDefault(Map map, String key, boolean defaultValue) {
        try {
            Object value = map.get(key);
            if (value == null) return defaultValue;
            return value instanceof Boolean ? (boolean) value : Boolean.parseBoolean(value.toString())
                    || "1".equals(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(Map map, String key) {
        return getIntOrDefault(map, key, 0);
    }

    public static int getIntOrDefault(Map map, String key, int defaultValue) {
        try {
            Object value = map.get(key);
            if (value == null) return defaultValue;
            // Any non-Integer value is parsed from its text, so "42" gives 42; "4.2" or a Long
            // outside int range throws NumberFormatException, prints a stack trace and yields
            // defaultValue.
            return value instanceof Integer ? (int) value : Integer.parseInt(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(Map map, String key) {
        return getLongOrDefault(map, key, 0L);
    }

    public static long getLongOrDefault(Map map, String key, long defaultValue) {
        Object value = map.get(key);
        if (value instanceof Long) defaultValue = (long) value;
        // A null value makes value.toString() throw inside this try, so defaultValue is returned;
        // unlike the other getters, a failure here prints nothing.
        try {
            defaultValue = Long.parseLong(value.toString());
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String getString(Map map, String key) {
        return getStringOrDefault(map, key, "");
    }

    public static String getStringOrDefault(Map map, String key, String defaultValue) {
        try {
            Object value = map.get(key);
            if (value == null) return defaultValue;
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * @param collection 需要判断的容器
     * @param item       判断的项
     * @return 返回的索引值
     */
    private static int indexOf(Iterator collection, Object item) {
        // A null item or iterator returns -1 at once; otherwise matching uses item.equals, so the
        // result is the 0-based position of the first equal element in iteration order.
        if (item != null && collection != null) {
            int index = 0;

            while (collection.hasNext()) {
                Object candidate = collection.next();
                if (item.equals(candidate)) return index;

                ++index;
            }
        }

        return -1;
    }

    /**
     * Each level adds four spaces.
     */
    private static void printIndent(PrintStream writer, int level) {
        for (int i = 0; i < level; ++i)
            writer.print("    ");

    }

    public static String formatMap(Map map, Object context) {
        return formatMapWithTypes(map, context, false);
    }

    /**
     * Any exception, including an unsupported encoding, is swallowed and yields an empty string;
     * closing the writer in finally comes before the buffer's bytes are read.
     */
    private static String formatMapWithTypes(Map map, Object context, boolean dumpValueClass) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream writer = new PrintStream(baos, true, "UTF-8");
            try {
                if (dumpValueClass)
                    dumpWithTypes(writer, context, map);
                else dump(writer, context, map);
            } finally {
                writer.close();
            }
            return new String(baos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void dump(PrintStream writer, Object context, Map aMap) {
        dumpRecursive(writer, context, aMap, new ArrayDeque<>(), false);
    }

    public static void dumpWithTypes(PrintStream writer, Object context, Map aMap) {
        dumpRecursive(writer, context, aMap, new ArrayDeque<>(), true);
    }

    private static void dumpRecursive(PrintStream writer, Object context, Map map, Deque ancestors,
                                      boolean printValueClass) {
        // Depth is ancestors.size(), which sets the indentation; the map is pushed before its
        // entries and popped after them, so the deque always holds the chain from the outermost
        // map down to the current one.
        printIndent(writer, ancestors.size());
        if (map == null) {
            if (context != null) {
                writer.print(context);
                writer.print(" = ");
            }

            writer.println("null");
        } else {
            if (context != null) {
                writer.print(context);
                writer.println(" = ");
            }

            printIndent(writer, ancestors.size());
            writer.println("{");
            ancestors.addLast(map);
            Iterator iterator = map.entrySet().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Map.Entry item = (Map.Entry) iterator.next();
                    Object key = item.getKey();
                    Object value = item.getValue();
                    // A nested map that is not already on the ancestor chain is printed
                    // recursively with its key as its heading, and a null key shows as "null"; a
                    // map already on the chain falls to the else branch, so a cycle never
                    // recurses.
                    if (value instanceof Map && !ancestors.contains(value)) {
                        if (key == null) {
                            key = "null";
                        }

                        dumpRecursive(writer, key, (Map) value, ancestors, printValueClass);
                    } else {
                        printIndent(writer, ancestors.size());
                        writer.print(key);
                        writer.print(" = ");
                        // Positions count from the outermost ancestor. With chain [A, B, C] (size
                        // 3), a value equal to C gives foundAt 2 = size-1 and prints "(this Map)";
                        // A gives foundAt 0 and prints ancestor[3-1-0-1] = ancestor[1], and B
                        // prints ancestor[0].
                        int foundAt = indexOf(ancestors.iterator(), value);
                        if (foundAt == -1) {
                            writer.print(value);
                        } else if (ancestors.size() - 1 == foundAt) {
                            writer.print("(this Map)");
                        } else {
                            writer.print("(ancestor[" + (ancestors.size() - 1 - foundAt - 1) + "] Map)");
                        }

                        // When types are on, the value's class name follows on the same line; a
                        // null value just ends the line.
                        if (printValueClass && value != null) {
                            writer.print(' ');
                            writer.println(value.getClass().getName());
                        } else {
                            writer.println();
                        }
                    }
                }

                // The while(true) runs only once: after the entries, the map is popped so that its
                // closing brace is indented at the parent's level.
                ancestors.removeLast();
                printIndent(writer, ancestors.size());
                writer.println(printValueClass ? "} " + map.getClass().getName() : "}");
                return;
            }
        }
    }
}

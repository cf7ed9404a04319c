/*
 * Base for entities that EntityDao numbers by list position in saveAll and sorts by an order
 * column in queries.
 */
package com.tencent.gamehelper.components.db;

public class OrderedEntity {
    public int orderIndex;
}

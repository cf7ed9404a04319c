/*
 * Holds three public strings; every field starts as null.
 */
package com.tencent.gamehelper.entity;

public class StringTriple {
    public String first;
    public String second;
    public String third;
}

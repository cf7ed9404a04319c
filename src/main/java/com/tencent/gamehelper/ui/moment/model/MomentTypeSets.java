/*
 * Groups moment type ids into fixed static sets, built once in the static initializer, and answers
 * membership tests against them. allTypes holds -1 and 1 through 14, and group one and group two
 * split that range between them. Group three is group one without 8, and group four is a subset of
 * group two.
 */
package com.tencent.gamehelper.ui.moment.model;

import java.util.HashSet;
import java.util.Set;

/**
 * @brief 对动态类型进行分类
 */
public class MomentTypeSets {

    /**
     * Raw sets holding boxed Integers; contains(int) in the helpers boxes its argument, so the
     * lookups match.
     */
    public static Set allTypes = new HashSet();
    public static Set typesGroupOne;
    public static Set typesGroupTwo;
    public static Set typesGroupThree;
    public static Set typesGroupFour;

    static {
        // Fifteen distinct values, so allTypeCount returns 15 unless a caller mutates the public
        // set.
        allTypes.add(-1);
        allTypes.add(4);
        allTypes.add(1);
        allTypes.add(2);
        allTypes.add(3);
        allTypes.add(5);
        allTypes.add(6);
        allTypes.add(7);
        allTypes.add(8);
        allTypes.add(9);
        allTypes.add(10);
        allTypes.add(11);
        allTypes.add(12);
        allTypes.add(13);
        allTypes.add(14);

        typesGroupOne = new HashSet();
        typesGroupOne.add(4);
        typesGroupOne.add(1);
        typesGroupOne.add(2);
        typesGroupOne.add(3);
        typesGroupOne.add(5);
        typesGroupOne.add(6);
        typesGroupOne.add(7);
        typesGroupOne.add(8);

        typesGroupTwo = new HashSet();
        typesGroupTwo.add(-1);
        typesGroupTwo.add(9);
        typesGroupTwo.add(10);
        typesGroupTwo.add(11);
        typesGroupTwo.add(12);
        typesGroupTwo.add(13);
        typesGroupTwo.add(14);

        typesGroupThree = new HashSet();
        typesGroupThree.add(4);
        typesGroupThree.add(1);
        typesGroupThree.add(2);
        typesGroupThree.add(3);
        typesGroupThree.add(5);
        typesGroupThree.add(6);
        typesGroupThree.add(7);

        typesGroupFour = new HashSet();
        typesGroupFour.add(10);
        typesGroupFour.add(11);
        typesGroupFour.add(12);
    }

    public static final int allTypeCount() {
        return allTypes.size();
    }

    public static final boolean isInGroupThree(int type) {
        return typesGroupThree.contains(type);
    }

    public static final boolean isInGroupTwo(int type) {
        return typesGroupTwo.contains(type);
    }

    public static final boolean isInGroupOne(int type) {
        return typesGroupOne.contains(type);
    }

    public static final boolean isInGroupFour(int type) {
        return typesGroupFour.contains(type);
    }
}

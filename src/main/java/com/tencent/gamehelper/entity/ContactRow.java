/*
 * One row of the two-column group list: up to two groups, or the loading row at the end.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.ContactCategory;

public class ContactRow {
    public ContactCategory left;
    public ContactCategory right;
    public boolean loading;
}

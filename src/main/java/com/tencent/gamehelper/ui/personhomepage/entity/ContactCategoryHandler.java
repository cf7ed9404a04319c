/*
 * Touch state shared by the role card pages and their pager: the card last touched, its page
 * position, and whether a tap on it opens account management instead of the card.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.view.View;

public class ContactCategoryHandler {
    public View view;
    public int position;
    public boolean openAccountOnTap;
}

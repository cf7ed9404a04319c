/*
 * Styled text paired with a subtitle that defaults to empty and an item list that starts empty.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;

public class RichTextItem {

    public SpannableString text;

    public String subtitle = "";

    public List items = new ArrayList();
}

/*
 * Share parameters that carry one or more texts, plus a redirect flag that the setter can change.
 */
package com.tencent.gamehelper.share;

import android.text.TextUtils;

import java.util.ArrayList;

public class TextShareParams extends ShareParams {
    private ArrayList<String> texts;
    private boolean redirect = false;

    public TextShareParams(ArrayList<String> texts){
        this.texts = texts;
    }

    /**
     * Null or empty text leaves texts null rather than an empty list.
     */
    public TextShareParams(String text){
        if(!TextUtils.isEmpty(text)){
            this.texts = new ArrayList<>();
            this.texts.add(text);
        }
    }

    /**
     * Returns the first entry, or an empty string when the list is null or empty; a list built
     * from "hi" gives "hi".
     */
    public String getText(){
        if (texts != null && texts.size() > 0){
            return texts.get(0);
        }
        return "";
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    /**
     * True only for a non-null list with exactly one entry, since the list constructor may pass a
     * longer list.
     */
    public boolean isSingleText(){
        return texts != null && texts.size() == 1;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }
}

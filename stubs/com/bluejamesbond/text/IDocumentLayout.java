// Stand-in for textjustify (com.bluejamesbond:textjustify-android, not served here): the content a DocumentView shows.
package com.bluejamesbond.text;

public interface IDocumentLayout {
    /** The (possibly spanned) text to lay out. */
    CharSequence getText();
}

/*
 * One block of a long (article) moment: 1 text, 2 photo, 3 video, 4 cover. TextElem, PhotoElem,
 * VideoElem and CoverElem extend it with their content.
 */
package com.tencent.gamehelper.ui.moment.model;

public class ArticleElement {
    public int type;
}

/*
 * The recommended-circles card inserted into a moment feed.
 */
package com.tencent.gamehelper.model;

import java.util.ArrayList;
import java.util.List;

public class RecommendCircleItem {
    public List<RecommentCircle> mCircle = new ArrayList<>();
}

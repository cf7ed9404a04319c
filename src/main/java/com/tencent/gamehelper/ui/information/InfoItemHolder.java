/*
 * Caches the child views of one information list item, looked up once by resource id from the
 * inflated item view, so binding code can set text, images and visibility through plain fields
 * instead of searching again. The constructor is the only writer, and every field is
 * package-visible for code in the same package.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;

import pl.droidsonroids.gif.GifImageView;

class InfoItemHolder {
    ImageView arrowImage;
    View dividerView;
    ImageView coverImage;
    ImageView avatarImage;
    TextView badgeText;
    ImageView badgeImage;
    TextView countText;
    TextView actionText;
    View rootView;
    TextView titleText;
    GifImageView gifImage;
    TextView summaryText;
    TextView dateText;
    TextView sourceText;
    LinearLayout actionLayout;
    TextView timeText;
    TextView tagText;
    View footerView;

    /**
     * Each lookup yields null when the passed layout has no view with that id, and the cast keeps
     * null, so a layout that omits a part leaves that field null and callers must check before
     * use. A cast throws ClassCastException if an id maps to a view of another type.
     */
    InfoItemHolder(View view) {
        this.titleText = (TextView) view.findViewById(BizInfoResourceIds.title_text);
        this.sourceText = (TextView) view.findViewById(BizInfoResourceIds.source_text);
        this.dateText = (TextView) view.findViewById(BizInfoResourceIds.date_text);
        this.gifImage = (GifImageView) view.findViewById(BizInfoResourceIds.gif_image);
        this.countText = (TextView) view.findViewById(BizInfoResourceIds.count_text);
        this.tagText = (TextView) view.findViewById(BizInfoResourceIds.tag_text);
        this.summaryText = (TextView) view.findViewById(BizInfoResourceIds.summary_text);
        this.coverImage = (ImageView) view.findViewById(BizInfoResourceIds.cover_image);
        this.timeText = (TextView) view.findViewById(BizInfoResourceIds.time_text);
        this.avatarImage = (ImageView) view.findViewById(BizInfoResourceIds.avatar_image);
        this.badgeImage = (ImageView) view.findViewById(BizInfoResourceIds.badge_image);
        this.badgeText = (TextView) view.findViewById(BizInfoResourceIds.badge_text);
        this.footerView = view.findViewById(BizInfoResourceIds.footer_view);
        this.dividerView = view.findViewById(BizInfoResourceIds.divider_view);
        this.arrowImage = (ImageView) view.findViewById(BizInfoResourceIds.arrow_image);
        this.actionLayout = (LinearLayout) view.findViewById(BizInfoResourceIds.action_layout);
        this.actionText = (TextView) view.findViewById(BizInfoResourceIds.action_text);
        // Keeps the item view itself so callers can reach the whole row, not just its parts.
        this.rootView = view;
    }
}

/*
 * Binds a card of up to three image rows from either a MomentTopic or a MomentSummary. The
 * constructor looks up every child view once and routes clicks on all three images to one shared
 * listener. bindItem then fills rows according to the list size and stores each source element as
 * a tag on its image, so the shared listener can tell which element was tapped. Rows past the list
 * size become INVISIBLE rather than GONE, so they keep their layout space.
 */
package com.tencent.gamehelper.ui.moment.itemcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.model.MomentAuthor;
import com.tencent.gamehelper.ui.moment.model.MomentMedia;
import com.tencent.gamehelper.ui.moment.model.MomentSummary;
import com.tencent.gamehelper.ui.moment.model.MomentTopic;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.skin.SkinImageView;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class ItemCardViewHolder {
    /**
     * Every view field is set once in the constructor and stays null when it was given a null
     * itemView, so bindItem must only be used on a holder built from a real view.
     */
    public TextView title1;
    public TextView desc1;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public TextView desc2;
    public TextView desc3;
    public RelativeLayout row1;
    public RelativeLayout row2;
    public RelativeLayout row3;
    public SkinImageView badge1;
    public SkinImageView badge2;
    public SkinImageView badge3;

    /**
     * The listener gets clicks from image1, image2 and image3 only; rows, descriptions and badges
     * get no listener here. Inside the listener, the tag stored under MomentResIds.cardItemTag is
     * the list element that bindItem bound to the tapped image.
     */
    public ItemCardViewHolder(View itemView, View.OnClickListener listener) {
        if (null != itemView) {
            title1 = itemView.findViewById(MomentResIds.cardTitle);
            image1 = itemView.findViewById(MomentResIds.cardImage1);
            desc1 = itemView.findViewById(MomentResIds.cardDesc1);
            image2 = itemView.findViewById(MomentResIds.cardImage2);
            desc2 = itemView.findViewById(MomentResIds.cardDesc2);
            image3 = itemView.findViewById(MomentResIds.cardImage3);
            desc3 = itemView.findViewById(MomentResIds.cardDesc3);
            // findViewById returns null for an id missing from the layout, so a layout without any
            // of the three image ids throws when its listener is attached.
            image2.setOnClickListener(listener);
            image1.setOnClickListener(listener);
            image3.setOnClickListener(listener);
            row1 = itemView.findViewById(MomentResIds.cardRow1);
            row2 = itemView.findViewById(MomentResIds.cardRow2);
            row3 = itemView.findViewById(MomentResIds.cardRow3);
            badge1 = itemView.findViewById(MomentResIds.cardBadge1);
            badge2 = itemView.findViewById(MomentResIds.cardBadge2);
            badge3 = itemView.findViewById(MomentResIds.cardBadge3);
        }
    }

    /**
     * Accepts any object but acts only for MomentTopic or MomentSummary; for any other type, and
     * for null, instanceof is false and nothing changes. Both branches cast list elements without
     * a check, so topic items must be MomentMedia and summary items must be MomentAuthor, or a
     * ClassCastException follows. A list of size 0 or larger than 3 matches no size branch, so
     * rows, texts and tags from an earlier bind stay in place.
     */
    public void bindItem(Object item) {
        if (item instanceof MomentTopic) {
            final MomentTopic topic = (MomentTopic) item;
            // The title text is always written when non-empty, but it is shown only when count
            // equals 2. For example, a non-empty title with count 3 is set on title1 and then
            // hidden with GONE.
            if (!TextUtils.isEmpty(topic.title)) {
                title1.setText(topic.title);
                if (topic.count == 2) {
                    title1.setVisibility(View.VISIBLE);
                } else {
                    title1.setVisibility(View.GONE);
                }
            } else {
                title1.setVisibility(View.GONE);
            }
            // Three elements: each image loads the element's name with the secondary image config
            // and takes the element as its click tag, and all three rows are shown.
            if (topic.items.size() == 3) {
                ImageLoader.displayImage(((MomentMedia) topic.items.get(0)).name, image1, VangoghConfigs.secondaryConfig);
                image1.setTag(MomentResIds.cardItemTag, topic.items.get(0));
                image2.setTag(MomentResIds.cardItemTag, topic.items.get(1));
                image3.setTag(MomentResIds.cardItemTag, topic.items.get(2));
                ImageLoader.displayImage(((MomentMedia) topic.items.get(1)).name, image2, VangoghConfigs.secondaryConfig);
                ImageLoader.displayImage(((MomentMedia) topic.items.get(2)).name, image3, VangoghConfigs.secondaryConfig);
                // Each description is hidden when empty and otherwise set and shown, so text from
                // an earlier bind never stays visible on a row that is being filled.
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(0)).description)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentMedia) topic.items.get(0)).description);
                    desc1.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(1)).description)) {
                    desc2.setVisibility(View.GONE);
                } else {
                    desc2.setText(((MomentMedia) topic.items.get(1)).description);
                    desc2.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(2)).description)) {
                    desc3.setVisibility(View.GONE);
                } else {
                    desc3.setText(((MomentMedia) topic.items.get(2)).description);
                    desc3.setVisibility(View.VISIBLE);
                }
                // Rows are made visible only after their images and texts are set, so a row reused
                // from a one- or two-element bind comes back fully filled.
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
            } else if (topic.items.size() == 2) {
                ImageLoader.displayImage(((MomentMedia) topic.items.get(0)).name, image1, VangoghConfigs.secondaryConfig);
                ImageLoader.displayImage(((MomentMedia) topic.items.get(1)).name, image2, VangoghConfigs.secondaryConfig);
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(0)).description)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentMedia) topic.items.get(0)).description);
                    desc1.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(1)).description)) {
                    desc2.setVisibility(View.GONE);
                } else {
                    desc2.setText(((MomentMedia) topic.items.get(1)).description);
                    desc2.setVisibility(View.VISIBLE);
                }
                image1.setTag(MomentResIds.cardItemTag, topic.items.get(0));
                image2.setTag(MomentResIds.cardItemTag, topic.items.get(1));
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.INVISIBLE);
            } else if (topic.items.size() == 1) {
                ImageLoader.displayImage(((MomentMedia) topic.items.get(0)).name, image1, VangoghConfigs.secondaryConfig);
                if (TextUtils.isEmpty(((MomentMedia) topic.items.get(0)).description)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentMedia) topic.items.get(0)).description);
                    desc1.setVisibility(View.VISIBLE);
                }
                image1.setTag(MomentResIds.cardItemTag, topic.items.get(0));
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.INVISIBLE);
                row3.setVisibility(View.INVISIBLE);
            }
        }
        // Uses the same layout rules as the topic branch, but with different sources: the summary
        // label drives the title, each image loads from the MomentAuthor title field, and the url
        // field becomes the description text.
        if (item instanceof MomentSummary) {
            final MomentSummary summary = (MomentSummary) item;
            if (!TextUtils.isEmpty(summary.label)) {
                title1.setText(summary.label);
                // As in the topic branch, the label shows only when count is exactly 2; any other
                // count hides title1 even though its text was updated.
                if (summary.count == 2) {
                    title1.setVisibility(View.VISIBLE);
                } else {
                    title1.setVisibility(View.GONE);
                }
            } else {
                title1.setVisibility(View.GONE);
            }
            // For example, with three authors, image1 to image3 load their title values, each
            // image is tagged with its author, desc1 to desc3 show the url values that are
            // non-empty, and all rows are visible.
            if (summary.items.size() == 3) {
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(0)).title, image1, VangoghConfigs.secondaryConfig);
                image1.setTag(MomentResIds.cardItemTag, summary.items.get(0));
                image2.setTag(MomentResIds.cardItemTag, summary.items.get(1));
                image3.setTag(MomentResIds.cardItemTag, summary.items.get(2));
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(1)).title, image2, VangoghConfigs.secondaryConfig);
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(2)).title, image3, VangoghConfigs.secondaryConfig);
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(0)).url)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentAuthor) summary.items.get(0)).url);
                    desc1.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(1)).url)) {
                    desc2.setVisibility(View.GONE);
                } else {
                    desc2.setText(((MomentAuthor) summary.items.get(1)).url);
                    desc2.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(2)).url)) {
                    desc3.setVisibility(View.GONE);
                } else {
                    desc3.setText(((MomentAuthor) summary.items.get(2)).url);
                    desc3.setVisibility(View.VISIBLE);
                }
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
            } else if (summary.items.size() == 2) {
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(0)).title, image1, VangoghConfigs.secondaryConfig);
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(1)).title, image2, VangoghConfigs.secondaryConfig);
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(0)).url)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentAuthor) summary.items.get(0)).url);
                    desc1.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(1)).url)) {
                    desc2.setVisibility(View.GONE);
                } else {
                    desc2.setText(((MomentAuthor) summary.items.get(1)).url);
                    desc2.setVisibility(View.VISIBLE);
                }
                image1.setTag(MomentResIds.cardItemTag, summary.items.get(0));
                image2.setTag(MomentResIds.cardItemTag, summary.items.get(1));
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.INVISIBLE);
            } else if (summary.items.size() == 1) {
                ImageLoader.displayImage(((MomentAuthor) summary.items.get(0)).title, image1, VangoghConfigs.secondaryConfig);
                if (TextUtils.isEmpty(((MomentAuthor) summary.items.get(0)).url)) {
                    desc1.setVisibility(View.GONE);
                } else {
                    desc1.setText(((MomentAuthor) summary.items.get(0)).url);
                    desc1.setVisibility(View.VISIBLE);
                }
                image1.setTag(MomentResIds.cardItemTag, summary.items.get(0));
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.INVISIBLE);
                row3.setVisibility(View.INVISIBLE);
            }
            // Only the summary branch touches the badges, and it always shows all three whatever
            // the list size, including the size-0 and oversize cases that skip every row branch.
            // The topic branch leaves the badges as they were.
            badge1.setVisibility(View.VISIBLE);
            badge2.setVisibility(View.VISIBLE);
            badge3.setVisibility(View.VISIBLE);
        }
    }
}

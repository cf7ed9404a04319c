/*
 * Derives display text and cover image URLs from a FeedItem, reading through to the forwarded feed
 * when f_type is 7.
 */
package com.tencent.gamehelper.immersionvideo;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.model.ButtonForm;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.VideoForm;

public class FeedItemUtil {
    public static String getFeedName(FeedItem feedItem) {
        // type 7 is a forwarded feed
        if (feedItem.f_type == 7) {
            return feedItem.forwardFeed.f_name;
        } else {
            return feedItem.f_name;
        }
    }

    /**
     * A forwarded feed returns its raw text. Other feeds get emoji rendered at 25dp and link data
     * replaced, and only the plain string is kept.
     */
    public static String getFeedText(FeedItem feedItem) {
        if (feedItem.f_type == 7) {
            return feedItem.forwardFeed.f_text;
        } else {
            int iEmojiSizePx = DisplayUtils.dp2px(AppContextHolder.getContext(), 25.0F);
            return EmojiParser.replaceByLinkData(EmojiParser.buildEmojiTextWithFlags(AppContextHolder.getContext(),
                    null, feedItem.f_text, feedItem.f_links,
                    iEmojiSizePx, iEmojiSizePx, false, 0L, true, false).toString(), feedItem.f_links);
        }
    }

    public static String getFeedCover(FeedItem item) {
        return getFeedCoverUrl(item, true);
    }

    /**
     * Starts from f_icon when containIcon is set, and from null otherwise, then lets type-specific
     * content override it. Photo feeds keep the icon when there are no thumbnails, button feeds
     * use the button icon, video feeds use the video thumbnail, and forwards use the forwarded
     * feed's cover. Unknown types keep the starting value.
     */
    public static String getFeedCoverUrl(FeedItem feedItem, boolean containIcon) {
        String coverUrl = null;
        if (containIcon) {
            coverUrl = feedItem.f_icon;
        }
        switch (feedItem.f_type) {
            case 2:
            case 12:
                // The cast assumes contentForm matches f_type; a mismatch throws
                // ClassCastException.
                PhotoForm form = (PhotoForm) feedItem.contentForm;
                if (form.thumbnail != null && form.thumbnail.size() > 0) {
                    coverUrl = form.thumbnail.get(0);
                }
                break;
            case 6:
                ButtonForm buttonForm = (ButtonForm) feedItem.contentForm;
                coverUrl = buttonForm.icon;
                break;
            case 3:
            case 13:
            case 15:
                VideoForm videoForm = (VideoForm) feedItem.contentForm;
                coverUrl = videoForm.thumbnail;
                break;
            case 7:
                FeedItem shareFeed = feedItem.forwardFeed;
                if (shareFeed != null) {
                    // Recurses with containIcon true, so a forward of an unknown type yields the
                    // forwarded feed's icon.
                    coverUrl = getFeedCover(shareFeed);
                }
                break;
            default:
                break;
        }
        return coverUrl;
    }
}

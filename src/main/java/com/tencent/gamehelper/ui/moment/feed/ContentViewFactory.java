/*
 * Picks the content view class for a feed item from its type; for a forwarded feed it uses the
 * inner feed's type instead.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.content.Context;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.section.ContentArticleView2;
import com.tencent.gamehelper.ui.moment.section.ContentBaseView;
import com.tencent.gamehelper.ui.moment.section.ContentButtonView;
import com.tencent.gamehelper.ui.moment.section.ContentPhotoView;
import com.tencent.gamehelper.ui.moment.section.ContentTextView;
import com.tencent.gamehelper.ui.moment.section.ContentVideoView;

import java.util.Arrays;
import java.util.List;

public class ContentViewFactory {

    private Context context;

    public ContentViewFactory(Context context) {
        this.context = context;
    }

    /**
     * Type 7 marks a forward: the forwarded feed's type picks the view and parent becomes true,
     * though only ContentPhotoView receives it. A forward with no forwardFeed uses type 0.
     * Example: f_type 7 with a forwardFeed of type 12 gives ContentPhotoView(context, true), while
     * f_type 12 alone gives ContentPhotoView(context, false).
     */
    public ContentBaseView createContentView(FeedItem feedItem) {
        int type;
        //区分特殊的转发和直接类型
        boolean parent;
        if (feedItem.f_type != 7) {
            type = feedItem.f_type;
            parent = false;
        } else {
            type = feedItem.forwardFeed == null ? 0 : feedItem.forwardFeed.f_type;
            //转发feed
            parent = true;
        }
        // Types 4 and 5 and every unlisted value, including 0 and a forwarded type of 7, give
        // ContentTextView; each call creates a new view.
        switch (type) {
            case 1:
            case 2:
            case 12:
                return new ContentPhotoView(context, parent);
            case 3:
            case 13:
            case 15:
                return new ContentVideoView(context);
            case 4:
            case 5:
                return new ContentTextView(context);
            case 6:
                return new ContentButtonView(context);
            case 8:
                return new ContentArticleView2(context);
            default:
                return new ContentTextView(context);
        }
    }

    public static List imageUrls = Arrays.asList(
            "http://moments.example/21575/10034/b8ea17fe437477a51c9899b531cb214d.jpg",
            "http://moments.example/21575/10034/fea1dae5e389bb9df88139ae03b1639e.jpg",
            "http://moments.example/34791/10034/5e99481329128cda98ff2d5b740fc1da.jpg",
            "http://moments.example/79513/10034/3714b205a51d18814f46f3bebd9e8582.jpg",
            "http://moments.example/70227/10034/49e5802d369645ea912364511b79033f.jpg",
            "http://moments.example/70227/10034/49e5802d369645ea912364511b79033f.jpg",
            "http://moments.example/93538/10034/2064185a054b31cc505179253dfae879.jpg",
            "http://moments.example/93538/10034/d96226afb8cde866576a282099518190.jpg",
            "http://moments.example/93538/10034/7eab87ab8a11079dd7aa65ffc4df2a70.jpg",
            "http://moments.example/70227/10034/6b869f04ff9fa83200ed4840b532592b.jpg");
}

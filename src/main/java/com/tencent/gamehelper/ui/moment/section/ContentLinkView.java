/*
 * Shows a shared link as an optional cover image and an optional title, both taken from the item's
 * MomentShare content, and opens the link through the app router when the view is tapped. bind
 * only stores the link and refreshes the two views. The click listener set in the constructor
 * reads the stored link and contextWrapper's game id at tap time, so setup and bind must both have
 * run before a tap can open anything.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.router.AppRouteBuilder;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentShare;
import com.tencent.wegame.common.imageloader.ImageLoader;

@Deprecated
public class ContentLinkView extends ContentBaseView<FeedItem> {

    private Context context = null;
    //跳转的按钮
    private ImageView coverImage = null;
    //跳转的文字
    private TextView titleText = null;

    /**
     * Link of the last bound item; it is read only when the view is tapped.
     */
    private String linkUrl = null;

    public ContentLinkView(Context context) {
        super(context);
        this.context = context;
        View content = LayoutInflater.from(context).inflate(MomentIdRes.contentLinkLayout, this, true);
        coverImage = (ImageView) content.findViewById(MomentResIds.resIdU5);
        titleText = (TextView) content.findViewById(MomentResIds.resIdW5);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or opening the route, including a contextWrapper
                // not yet set by setup, is swallowed; the tap then does nothing and reports no
                // event.
                try {
                    Uri iRouterUrl = new AppRouteBuilder(context)
                            .setRoute(PageRouter.getDefaultRouteName())
                            .addParam("open_url", linkUrl)
                            .addNumberParam("game_ID", contextWrapper.gameId)
                            .build();
                    UiRouter.open(context, iRouterUrl);
                    StatEventReporter.reportEvent23405();
                }catch (Exception e){}
            }
        });
    }

    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        super.setup(activity, wrapper);
    }

    @Override
    public void bindData(FeedItem item) {
        MomentShare contentForm = (MomentShare) item.contentForm;

        linkUrl = contentForm.link;
        // A null or empty image hides the cover and clears its drawable, so a reused view shows no
        // previous picture.
        if(contentForm.image == null || TextUtils.isEmpty(contentForm.image)) {
            coverImage.setImageResource(0);
            coverImage.setVisibility(View.GONE);
        }else {
            coverImage.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(contentForm.image, coverImage, ImageOptions.placeholderOptions);
        }

        // An empty title hides the view; its old text stays but is not visible.
        if(contentForm.title == null || TextUtils.isEmpty(contentForm.title)) {
            titleText.setVisibility(View.GONE);
        }else{
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(contentForm.title);
        }

    }



}

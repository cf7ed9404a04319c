/*
 * Shows a moment's description text and a grid of one to nine video thumbnails, and any cell
 * starts playback of the moment's content in SimplePlayerActivity. bind clears the grid, combines
 * the f_corner tag with the text, and passes the thumbnail count and sizes to layoutCells.
 * layoutCells sizes the cells and builds them through a chain of add methods, each calling the one
 * for one fewer cell. It then sizes the grid container and loads each thumbnail. The maximum,
 * minimum and spacing sizes come from dimension resources read in the constructor.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedContentOuterVideoViewBinding;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.MomentContent;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

@Deprecated
public class ContentOuterVideoView extends ContentBaseView<FeedItem> implements View.OnClickListener {

    private Context context = null;
    private RelativeLayout gridLayout = null;
    private TextView titleText = null;
    /**
     * Per-bind arrays sized to the thumbnail count and reallocated in layoutCells; index i holds
     * the i-th cell and its params.
     */
    private RelativeLayout[] cellLayouts = null;
    private RelativeLayout.LayoutParams[] cellParams = null;
    private int maxCellSize = 0; //九宫格最大尺寸
    private int minCellSize = 0; //九宫格最小尺寸
    private int cellSpacing = 0; //九宫格内间隔
    private int cellHeight = 0; //当前宫格高度
    private int cellWidth = 0; //当前宫格宽度
    /**
     * Last bound item; onClick reads its content.
     */
    private FeedItem feedItem;

    private FeedContentOuterVideoViewBinding binding;

    public ContentOuterVideoView(Context context) {
        super(context);
        this.context = context;

        binding = FeedContentOuterVideoViewBinding.inflate(LayoutInflater.from(context), this);

        gridLayout = binding.videoContainer;
        titleText = binding.descText;

        Resources res = context.getResources();
        maxCellSize = res.getDimensionPixelSize(ViewIds.viewIdJ);
        minCellSize = res.getDimensionPixelSize(ViewIds.viewIdK);
        cellSpacing = res.getDimensionPixelSize(ViewIds.viewIdU);
    }


    //设定九宫格的尺寸
    private void fitCellSize(int w, int h) {
        // Used only for a single thumbnail. The longer side is capped at maxSize, keeping the
        // aspect ratio, and the shorter side is then floored at minSize / 2. A result below
        // minSize on both sides becomes a minSize square. E.g. with max 300 and min 100, 800x100
        // gives 300x37, raised to 300x50; 60x40 gives 100x100; 0x0 also ends as 100x100.
        final int maxSize = maxCellSize;
        final int minSize = minCellSize;

        cellWidth = w;
        cellHeight = h;
        if (cellWidth > cellHeight) {
            //如果宽度超出最大限制
            if (cellWidth > maxSize) {
                cellWidth = maxSize;
                // The scale factor uses float math before truncating to int. w is above maxSize
                // here, so it is never zero; the height branch likewise has h above maxSize.
                cellHeight = (int) (cellWidth * 1.0f / w * h);
                //高度不小于最小尺寸的一半
                if (cellHeight < minSize / 2) {
                    cellHeight = minSize / 2;
                }
            }
        } else {
            if (cellHeight > maxSize) {
                cellHeight = maxSize;
                cellWidth = (int) (cellHeight * 1.0f / h * w);
                if (cellWidth < minSize / 2) {
                    cellWidth = minSize / 2;
                }
            }
        }
        if (cellWidth < minSize && cellHeight < minSize) {
            cellWidth = minSize;
            cellHeight = minSize;
        }
    }

    /**
     * Each cell stacks a full-size thumbnail ImageView with id resIdLt3, a full-size mask colored
     * colorIdE, and a centered play icon with id resIdLv3. Every cell reuses the same child ids,
     * so layoutCells finds a thumbnail by searching within one cell.
     */
    private RelativeLayout createCell() {
        RelativeLayout layout = new RelativeLayout(context);
        ImageView image = new ImageView(context);
        image.setId(MomentResIds.resIdLt3);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(image);

        View mask = new View(context);
        mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setBackgroundColor(ContextCompat.getColor(context, ColorIds.colorIdE));
        layout.addView(mask);

        ImageView play = new ImageView(context);
        play.setId(MomentResIds.resIdLv3);
        play.setImageDrawable(SkinResources.getDrawable2(context, DrawableIds.drawableIdT0));
        RelativeLayout.LayoutParams playLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        play.setLayoutParams(playLp);
        layout.addView(play);
        return layout;
    }

    /**
     * Cell ids are 10000 plus the index. The RIGHT_OF and BELOW rules of later cells refer to
     * these ids, so a cell gets its id before any neighbour's rule uses it. Cell 0 has no rule and
     * sits at the grid's top left.
     */
    private void addFirstCell() {
        cellLayouts[0] = createCell();
        cellLayouts[0].setId(10000);
        cellParams[0] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellLayouts[0].setLayoutParams(cellParams[0]);
        gridLayout.addView(cellLayouts[0], cellParams[0]);
    }

    /**
     * First row: each added cell sits right of the previous one, with spacing as its left margin.
     */
    private void addTwoCells(int spacing) {
        addFirstCell();

        cellLayouts[1] = createCell();
        cellLayouts[1].setId(10001);
        cellParams[1] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[1].leftMargin = spacing;
        cellParams[1].addRule(RelativeLayout.RIGHT_OF, cellLayouts[0].getId());
        cellLayouts[1].setLayoutParams(cellParams[1]);
        gridLayout.addView(cellLayouts[1], cellParams[1]);
    }

    private void addThreeCells(int spacing) {
        addTwoCells(spacing);

        cellLayouts[2] = createCell();
        cellLayouts[2].setId(10002);
        cellParams[2] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[2].leftMargin = spacing;
        cellParams[2].addRule(RelativeLayout.RIGHT_OF, cellLayouts[1].getId());
        cellLayouts[2].setLayoutParams(cellParams[2]);
        gridLayout.addView(cellLayouts[2], cellParams[2]);
    }

    /**
     * Four cells form a 2x2 grid: cells 2 and 3 go below cell 0, and cell 3 sits right of cell 2.
     */
    private void addFourCells(int spacing) {
        addTwoCells(spacing);

        cellLayouts[2] = createCell();
        cellLayouts[2].setId(10002);
        cellParams[2] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[2].topMargin = spacing;
        cellParams[2].addRule(RelativeLayout.BELOW, cellLayouts[0].getId());
        cellLayouts[2].setLayoutParams(cellParams[2]);
        gridLayout.addView(cellLayouts[2], cellParams[2]);

        cellLayouts[3] = createCell();
        cellLayouts[3].setId(10003);
        cellParams[3] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[3].topMargin = spacing;
        cellParams[3].leftMargin = spacing;
        cellParams[3].addRule(RelativeLayout.BELOW, cellLayouts[0].getId());
        cellParams[3].addRule(RelativeLayout.RIGHT_OF, cellLayouts[2].getId());
        cellLayouts[3].setLayoutParams(cellParams[3]);
        gridLayout.addView(cellLayouts[3], cellParams[3]);
    }

    /**
     * Five cells are a row of three plus a second row of two, both anchored below cell 0; six
     * completes the second row.
     */
    private void addFiveCells(int spacing) {
        addThreeCells(spacing);

        cellLayouts[3] = createCell();
        cellLayouts[3].setId(10003);
        cellParams[3] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[3].topMargin = spacing;
        cellParams[3].addRule(RelativeLayout.BELOW, cellLayouts[0].getId());
        cellLayouts[3].setLayoutParams(cellParams[3]);
        gridLayout.addView(cellLayouts[3], cellParams[3]);

        cellLayouts[4] = createCell();
        cellLayouts[4].setId(10004);
        cellParams[4] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[4].topMargin = spacing;
        cellParams[4].leftMargin = spacing;
        cellParams[4].addRule(RelativeLayout.BELOW, cellLayouts[0].getId());
        cellParams[4].addRule(RelativeLayout.RIGHT_OF, cellLayouts[3].getId());
        cellLayouts[4].setLayoutParams(cellParams[4]);
        gridLayout.addView(cellLayouts[4], cellParams[4]);
    }

    private void addSixCells(int spacing) {
        addFiveCells(spacing);

        cellLayouts[5] = createCell();
        cellLayouts[5].setId(10005);
        cellParams[5] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[5].topMargin = spacing;
        cellParams[5].leftMargin = spacing;
        cellParams[5].addRule(RelativeLayout.BELOW, cellLayouts[0].getId());
        cellParams[5].addRule(RelativeLayout.RIGHT_OF, cellLayouts[4].getId());
        cellLayouts[5].setLayoutParams(cellParams[5]);
        gridLayout.addView(cellLayouts[5], cellParams[5]);
    }

    /**
     * Cells 6 to 8 form the third row, placed below cell 3, which starts the second row.
     */
    private void addSevenCells(int spacing) {
        addSixCells(spacing);

        cellLayouts[6] = createCell();
        cellLayouts[6].setId(10006);
        cellParams[6] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[6].topMargin = spacing;
        cellParams[6].addRule(RelativeLayout.BELOW, cellLayouts[3].getId());
        cellLayouts[6].setLayoutParams(cellParams[6]);
        gridLayout.addView(cellLayouts[6], cellParams[6]);
    }

    private void addEightCells(int spacing) {
        addSevenCells(spacing);

        cellLayouts[7] = createCell();
        cellLayouts[7].setId(10007);
        cellParams[7] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[7].topMargin = spacing;
        cellParams[7].leftMargin = spacing;
        cellParams[7].addRule(RelativeLayout.BELOW, cellLayouts[3].getId());
        cellParams[7].addRule(RelativeLayout.RIGHT_OF, cellLayouts[6].getId());
        cellLayouts[7].setLayoutParams(cellParams[7]);
        gridLayout.addView(cellLayouts[7], cellParams[7]);
    }

    private void addNineCells(int spacing) {
        addEightCells(spacing);

        cellLayouts[8] = createCell();
        cellLayouts[8].setId(10008);
        cellParams[8] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[8].topMargin = spacing;
        cellParams[8].leftMargin = spacing;
        cellParams[8].addRule(RelativeLayout.BELOW, cellLayouts[3].getId());
        cellParams[8].addRule(RelativeLayout.RIGHT_OF, cellLayouts[7].getId());
        cellLayouts[8].setLayoutParams(cellParams[8]);
        gridLayout.addView(cellLayouts[8], cellParams[8]);
    }

    /**
     * Rebuilds both arrays for count cells and starts from a minCellSize square. Only a single
     * thumbnail gets its own size through fitCellSize; grids of 2 to 9 always use square
     * minCellSize cells. urls must hold at least count strings.
     */
    private void layoutCells(int count, int w, int h, List urls) {
        cellLayouts = new RelativeLayout[count];
        cellParams = new RelativeLayout.LayoutParams[count];
        cellWidth = minCellSize;
        cellHeight = cellWidth;

        //调整容器大小
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(gridLayout.getLayoutParams());
        // The container params are copied from the grid's current ones and placed below the view
        // with id resIdM2.
        rLP.addRule(RelativeLayout.BELOW, MomentResIds.resIdM2);

        // The container spans columns times cell size plus one spacing between neighbouring
        // columns, and the same for rows. E.g. five cells at 100px with 6px spacing form 3 columns
        // by 2 rows, 312 by 206.
        switch (count) {
            case 1:
                fitCellSize(w, h);
                addFirstCell();
                rLP.width = cellWidth;
                rLP.height = cellHeight;
                gridLayout.setLayoutParams(rLP);
                break;
            case 2:
                addTwoCells(cellSpacing);
                rLP.width = cellWidth * 2 + cellSpacing;
                rLP.height = cellHeight;
                gridLayout.setLayoutParams(rLP);
                break;
            case 3:
                addThreeCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight;
                gridLayout.setLayoutParams(rLP);
                break;
            case 4:
                addFourCells(cellSpacing);
                rLP.width = cellWidth * 2 + cellSpacing;
                rLP.height = cellHeight * 2 + cellSpacing;
                gridLayout.setLayoutParams(rLP);
                break;
            case 5:
                addFiveCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight * 2 + cellSpacing;
                gridLayout.setLayoutParams(rLP);
                break;
            case 6:
                addSixCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight * 2 + cellSpacing;
                gridLayout.setLayoutParams(rLP);
                break;
            case 7:
                addSevenCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight * 3 + cellSpacing * 2;
                gridLayout.setLayoutParams(rLP);
                break;
            case 8:
                addEightCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight * 3 + cellSpacing * 2;
                gridLayout.setLayoutParams(rLP);
                break;
            case 9:
                addNineCells(cellSpacing);
                rLP.width = cellWidth * 3 + cellSpacing * 2;
                rLP.height = cellHeight * 3 + cellSpacing * 2;
                gridLayout.setLayoutParams(rLP);
                break;
        }

        // Every cell gets this view as its click listener, and its thumbnail is center-cropped and
        // loaded from the URL at the same index.
        for (int index = 0; index < count; index++) {
            cellLayouts[index].setOnClickListener(this);
            ImageView videoImage = cellLayouts[index].findViewById(MomentResIds.resIdLt3);
            videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUrl = (String) urls.get(index);
            ImageLoader.displayImage(imageUrl, videoImage, ImageOptions.placeholderOptions);
        }
    }


    @Override
    public void setup(Activity activity, ContextWrapper wrapper) {
        super.setup(activity, wrapper);
        this.contextWrapper = wrapper;
    }

    /**
     * Every cell plays the bound item's same content.content; which cell was tapped does not
     * change what opens.
     */
    @Override
    public void onClick(View v) {
        MomentContent content = (MomentContent) feedItem.contentForm;
        v.getId();
        SimplePlayerActivity.launch(activity, 0, 0, 0, content.content);
        StatEventReporter.reportEvent23404();
    }

    @Override
    public void bindData(FeedItem item) {
        this.feedItem = item;

        // Views are reused across binds, so old cells are removed before new ones are added.
        gridLayout.removeAllViews();

        MomentContent contentForm = (MomentContent) item.contentForm;

        if(contentForm.text == null || TextUtils.isEmpty(contentForm.text)) {
            titleText.setVisibility(View.GONE);
        }else{
            titleText.setVisibility(View.VISIBLE);
            // viewHelper from the base class combines the item's f_corner tag with the text.
            titleText.setText(viewHelper.applyTag(item.f_corner, contentForm.text));
        }

        int cell = contentForm.thumbnails.size();
        // With no thumbnails the grid stays empty and keeps the layout size from the previous
        // bind.
        if(cell > 0) {
            layoutCells(cell, contentForm.width, contentForm.height, contentForm.thumbnails);
        }

    }
}

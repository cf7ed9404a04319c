/*
 * Renders a standard news list row: title, optional summary, up to three clickable keyword tags, a
 * cover image that may be a GIF, and a video badge. bindWrapper creates the keyword lists and
 * wires the click listener, so it must run before bindItemData, which chooses between summary and
 * keywords and loads the cover. When there is a cover, it is first loaded as a bitmap. Its cached
 * file is then checked in the background so a GIF can be moved into the animated view. On each
 * bind, the layout rules for the time row and bottom divider are rewritten based on the view_type
 * integer resource and on whether a cover exists.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageFileCache;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoNormalBinding;
import com.tencent.gamehelper.biz.info.InfoViewIds;
import com.tencent.gamehelper.biz.info.InfoIntegers;
import com.tencent.gamehelper.biz.info.InfoLayouts;
import com.tencent.gamehelper.global.GlobalContext;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.utils.AsyncHelper;
import com.tencent.gamehelper.utils.TGTUtil;
import com.tencent.wegame.common.imageloader.ImageLoadCallback;
import com.tencent.wegame.common.imageloader.ImageLoadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class InfoNormalItemView extends InfoItemView {
    protected TextView keywordView1;
    protected TextView keywordView2;
    protected TextView keywordView3;
    protected TextView summaryView;

    /**
     * These are parallel lists filled by bindKeyword: keywordIds holds tag ids and keywordTexts
     * holds the matching labels, read back by index in openKeyword. They stay null until
     * bindWrapper creates them.
     */
    private ArrayList keywordIds;
    private ArrayList keywordTexts;
    private View.OnClickListener keywordClickListener2;
    private ItemInfoNormalBinding binding;
    ImageView iconView;
    ImageView videoIcon;
    View iconContainer;
    GifImageView gifView;
    View bottomContainer;

    @Override
    protected int getTimeViewId() {
        return InfoViewIds.info_time_container;
    }

    @Override
    protected int getTitleViewId() {
        return InfoViewIds.info_title;
    }

    @Override
    protected int getLayoutId() {
        return InfoLayouts.item_info_normal;
    }

    /**
     * Besides the base-class title highlighting, this runs the same text highlighting over the
     * summary view.
     */
    @Override
    public void highlightTitle(int color, String keyword) {
        super.highlightTitle(color, keyword);
        highlightText(this.summaryView, color, keyword);
    }

    /**
     * The summary view also gets first-keyword highlighting, alongside whatever the base class
     * does.
     */
    @Override
    public void highlightKeywords(int color, List topics) {
        super.highlightKeywords(color, topics);
        highlightFirstKeyword(this.summaryView, color, topics);
    }

    public InfoNormalItemView(Context context) {
        super(context);
        // One listener serves all three keyword views and maps the clicked view id to index 0, 1
        // or 2. Clicks from any other id are ignored.
        keywordClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == InfoViewIds.keyword_first) {
                    openKeyword(0);
                } else if (id == InfoViewIds.keyword_second) {
                    openKeyword(1);
                } else if (id == InfoViewIds.keyword_third) {
                    openKeyword(2);
                }
            }
        };
        // The assignments below fix which bound view plays which role. For example, the keyword
        // tags are the views bound as countText, commentText and likeText, and the summary is the
        // one bound as nameText.
        binding = ItemInfoNormalBinding.bind(contentView);
        iconView = binding.avatar;
        videoIcon = binding.iconImage;
        iconContainer = binding.coverFrame;
        gifView = binding.gifImage;
        bottomContainer = binding.divider;
        keywordView1 = binding.countText;
        keywordView2 = binding.commentText;
        keywordView3 = binding.likeText;
        summaryView = binding.nameText;
    }

    /**
     * Both lists are checked because bindKeyword fills them together, and only for well-formed
     * tags. If no tag is stored at an index, such as 2 when only two tags parsed, the click does
     * nothing. The current item's f_infoId is passed along with the tag id and label.
     */
    private void openKeyword(int id) {
        if (keywordIds.size() > id && keywordTexts.size() > id) {
            openTagSearch(context, wrapper, (String) keywordIds.get(id), (String) keywordTexts.get(id), itemData.bean.f_infoId);
        }
    }

    /**
     * Clears both lists first so entries from an earlier bind do not linger. A missing position
     * hides its view and every later one: with one tag, views 2 and 3 become invisible, and with
     * an empty list hideKeywords hides all three.
     */
    private void showKeywords(List tags) {
        keywordTexts.clear();
        keywordIds.clear();

        if (tags.size() > 0) {
            bindKeyword((String) tags.get(0), keywordView1, 0);
        } else {
            hideKeywords();
            return;
        }

        if (tags.size() > 1) {
            bindKeyword((String) tags.get(1), keywordView2, 1);
        } else {
            keywordView2.setVisibility(View.INVISIBLE);
            keywordView3.setVisibility(View.INVISIBLE);
            return;
        }

        if (tags.size() > 2) {
            bindKeyword((String) tags.get(2), keywordView3, 2);
        } else {
            keywordView3.setVisibility(View.INVISIBLE);
        }
    }

    /* 按 view_type 调整图标、时间栏与底部栏的位置
     */
    private void adjustLayout() {

        // view_type comes from an integer resource, not from the item, so the branch is fixed by
        // resources. A value of 0 gives a 70dp cover, puts the time row under the cover frame at
        // the right edge, and puts the bottom divider under the time row. Any other value pulls
        // the time row up with an 18dp negative bottom margin, pads its inner rows 16dp top and
        // bottom, and places the divider under the cover frame.
        int viewType = context.getResources().getInteger(InfoIntegers.view_type);
        if (viewType == 0) {
            ViewGroup.LayoutParams params = iconContainer.getLayoutParams();
            params.height = DensityUtil.dp2px(GlobalContext.getAppContext(), 70);
            iconContainer.setLayoutParams(params);

            View timeContainer = findViewById(getTimeViewId());
            if (timeContainer != null) {
                params = timeContainer.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    layoutParams.bottomMargin = 0;
                    layoutParams.addRule(RelativeLayout.BELOW, InfoViewIds.info_icon_frame);
                    // In RelativeLayout an anchor of 0 removes the ALIGN_BOTTOM rule, so the time
                    // row no longer follows another view's bottom edge. The nonzero value on the
                    // next line switches ALIGN_PARENT_RIGHT on.
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    timeContainer.setLayoutParams(layoutParams);
                }
            }

            if (getTimeViewId() != 0) {
                params = bottomContainer.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    layoutParams.addRule(RelativeLayout.BELOW, getTimeViewId());
                    bottomContainer.setLayoutParams(layoutParams);
                }
            }
        } else {
            View timeContainer = findViewById(getTimeViewId());
            if (timeContainer != null) {
                ViewGroup.LayoutParams params = timeContainer.getLayoutParams();
                int padding = DensityUtil.dp2px(GlobalContext.getAppContext(), 16);
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                    lp.bottomMargin = -DensityUtil.dp2px(GlobalContext.getAppContext(), 18);
                    timeContainer.setLayoutParams(lp);
                }

                View d = timeContainer.findViewById(InfoViewIds.time_inner_first);
                if (d != null) {
                    d.setPadding(0, padding, 0, padding);
                }

                d = timeContainer.findViewById(InfoViewIds.time_inner_second);
                if (d != null) {
                    d.setPadding(0, padding, 0, padding);
                }
            }

            ViewGroup.LayoutParams params = bottomContainer.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                layoutParams.addRule(RelativeLayout.BELOW, InfoViewIds.info_icon_frame);
                bottomContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the three tag slots keep their space in the layout.
     */
    void hideKeywords() {
        keywordView1.setVisibility(View.INVISIBLE);
        keywordView2.setVisibility(View.INVISIBLE);
        keywordView3.setVisibility(View.INVISIBLE);
    }

    void bindKeyword(String keywordInfo, TextView keywordView, int type) {
        // The tag string has the form "id|label", and split takes a regex, so the pipe is escaped.
        // Extra fields are ignored: "7|Hero|x" gives id 7 and label Hero. Input such as "7" or
        // "7|" yields one element, because split drops trailing empty strings; the view is then
        // hidden and nothing is added to the lists.
        String[] vals = keywordInfo.split("\\|");
        if (vals != null && vals.length > 1) {
            String tagID = vals[0];
            String keyword = vals[1];
            keywordTexts.add(keyword);
            keywordIds.add(tagID);
            keywordView.setText(keyword);
            keywordView.setVisibility(View.VISIBLE);
        } else {
            keywordView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);

        // Re-creates the keyword lists on every wrapper bind; showKeywords and openKeyword depend
        // on them existing.
        backgroundView = findViewById(InfoViewIds.item_background);
        keywordTexts = new ArrayList<>();
        keywordIds = new ArrayList<>();
        keywordView1.setOnClickListener(keywordClickListener2);
        keywordView2.setOnClickListener(keywordClickListener2);
        keywordView3.setOnClickListener(keywordClickListener2);
    }

    @Override
    public void bindItemData(InformationItem bind) {
        super.bindItemData(bind);
        InformationBean bean = bind.bean;
        // Only an f_isVideo of exactly 1 shows the video badge; any other value removes it with
        // GONE.
        if (bean.f_isVideo == 1) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
        // A non-empty summary wins over keywords, so the tags are hidden even if f_keyWords has
        // entries. Keywords appear only when there is no summary, the item's viewType is 0 and the
        // keyword list is non-empty.
        if (!TextUtils.isEmpty(bind.bean.infoSummary)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(bind.bean.infoSummary);
            hideKeywords();
        } else {
            summaryView.setVisibility(View.GONE);
            if (bind.viewType == 0 && bind.bean.f_keyWords != null && bind.bean.f_keyWords.size() > 0) {
                showKeywords(bind.bean.f_keyWords);
            } else {
                hideKeywords();
            }
        }

        if (!TextUtils.isEmpty(bean.f_icon)) {
            iconContainer.setVisibility(View.VISIBLE);
            // The bitmap delivered here, loadedImage, is what iconView shows in every non-GIF
            // case, including when no cached file is found.
            ImageLoadHelper.loadImageWithListener(bean.f_icon, iconView, imageRequest, new ImageLoadCallback(iconView) {
                @Override
                public void onLoadComplete(String url, View view, Bitmap loadedImage) {

                    // 在后台取缓存文件，判断是否为 gif 后再决定显示方式
                    AsyncHelper.execute(new AsyncHelper.Task<String, File>(url) {
                        @Override
                        public File doInBackground(String url) {
                            return ImageFileCache.getFile(url);
                        }
                    }, new AsyncHelper.Callback<File>() {
                        @Override
                        public void run(File file) {
                            if (itemData != bind) {
                                return;
                            }
                            FileInputStream fileInputStream = null;
                            try {
                                if (file != null) {
                                    fileInputStream = new FileInputStream(file);
                                    String type = TGTUtil.getFileType(fileInputStream);
                                    if ("gif".equals(type)) {
                                        gifView.setVisibility(View.VISIBLE);
                                        iconView.setVisibility(View.GONE);
                                        GifDrawable drawable = new GifDrawable(file);
                                        gifView.setImageDrawable(drawable);
                                    } else {
                                        gifView.setVisibility(View.GONE);
                                        iconView.setVisibility(View.VISIBLE);
                                        iconView.setImageBitmap(loadedImage);
                                    }
                                } else {
                                    gifView.setVisibility(View.GONE);
                                    iconView.setVisibility(View.VISIBLE);
                                    iconView.setImageBitmap(loadedImage);
                                }
                            } catch (Exception e) {
                                TLog.e("InfoNormalItemView", e.getMessage(), e);
                                gifView.setVisibility(View.GONE);
                                iconView.setVisibility(View.VISIBLE);
                                iconView.setImageBitmap(loadedImage);
                            } finally {
                                if (fileInputStream != null) {
                                    try {
                                        fileInputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            });
            // adjustLayout runs as soon as the load is requested, not when it completes, so the
            // layout rules are in place before the cover arrives.
            adjustLayout();
        } else {
            // Without a cover, the time row moves under the summary if it is shown, otherwise
            // under the title, with a 10dp top margin. Its baseline and bottom alignments are
            // cleared by passing anchor 0.
            iconContainer.setVisibility(View.GONE);

            View timeContainer = findViewById(getTimeViewId());
            if (timeContainer != null) {
                ViewGroup.LayoutParams params = timeContainer.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    layoutParams.topMargin = DensityUtil.dp2px(context, 10);
                    layoutParams.addRule(RelativeLayout.BELOW,
                            summaryView.getVisibility() == View.GONE ? InfoViewIds.info_title : InfoViewIds.info_summary);
                    layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                    timeContainer.setLayoutParams(layoutParams);
                }
            }
        }


    }
}

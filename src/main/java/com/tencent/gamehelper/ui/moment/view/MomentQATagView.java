/*
 * Shows a selectable list of Q&A tag chips and reports which ones the user picked. loadTags clears
 * the list, then gathers tags off the main thread from the qaLabels JSON of every circle whose
 * type is 1, and builds one QaTagItemView per tag back on the main thread. Each chip keeps its
 * MomentGame as its view tag, and its checked state is the selected state of its label. The
 * selection getters rebuild their answer from those two pieces each time, so there is no separate
 * selection list to keep in sync. A shared click listener toggles chips and stops the user from
 * checking more than three.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.SubmitQaMomentTagContainBinding;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.ui.moment.model.MomentGame;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答包含的标签选择器
 */
public class MomentQATagView extends LinearLayout {

    /**
     * Weak references to every chip added by addTags, in display order; both selection getters
     * walk this list, so it must be cleared whenever the chips are removed.
     */
    ArrayList tagRefs;
    LinearLayout container;
    private View rootView;
    private Context context;
    private SubmitQaMomentTagContainBinding binding;
    private int loadGeneration;

    /**
     * One listener instance is shared by all chips and ignores any view that is not a
     * QaTagItemView.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof QaTagItemView) {
                QaTagItemView tagView = (QaTagItemView) v;
                boolean isChecked = tagView.isChecked();
                // Unchecking is always allowed, and only checking is capped: with three chips
                // already selected, a fourth tap shows a toast and returns before the state
                // changes.
                if (!isChecked) {
                    ArrayList tags = getSelectedTags();
                    if (tags != null && tags.size() >= 3) {
                        TGTToast.showToast("最多只能选择3个标签");
                        return;
                    }
                }
                // Toggles the label's selected state, which is what getSelectedTags and
                // getSelectedTagIds read afterwards.
                tagView.setChecked(!isChecked);
            }
        }
    };


    public MomentQATagView(Context context) {
        super(context);
        init(context);
    }

    public MomentQATagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentQATagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the container layout into this view and resets tagRefs; every constructor routes
     * here, so the fields are set whichever way the view is created.
     */
    private void init(Context ctx) {
        context = ctx;
        binding = SubmitQaMomentTagContainBinding.inflate(LayoutInflater.from(ctx), this, true);
        rootView = binding.getRoot();
        container = binding.tagContainer;
        tagRefs = new ArrayList(0);
    }

    /**
     * Runs on the main thread (posted by loadTags) and appends chips to whatever the container
     * already holds. A null or empty list adds nothing.
     */
    private void addTags(ArrayList tags, int targetId) {
        if (tags != null && tags.size() > 0) {
            for (Iterator it = tags.iterator(); it.hasNext();) {
                MomentGame tag = (MomentGame) it.next();
                QaTagItemView item = new QaTagItemView(context);
                item.bind(tag);
                // A targetId of zero or below preselects nothing; otherwise every tag whose id
                // equals it starts checked, and the three-tag cap is not applied to this
                // preselection.
                if (targetId > 0 && tag.id == targetId) {
                    item.setChecked(true);
                }
                item.setOnClickListener(itemClickListener);
                container.addView(item);
                // The MomentGame is stored as the view tag so the selection getters can get the
                // model back from the chip.
                item.setTag(tag);
                WeakReference weakRef = new WeakReference(item);
                tagRefs.add(weakRef);
            }
        }
    }

    /**
     * Returns the MomentGame of each chip whose label is selected, in display order. Chips whose
     * reference has been cleared or whose tag is not a MomentGame are skipped, and an empty list
     * is returned rather than null.
     */
    public ArrayList getSelectedTags() {
        ArrayList selectedTags = new ArrayList(0);
        for (Iterator it = tagRefs.iterator(); it.hasNext();) {
            WeakReference ref = (WeakReference) it.next();
            QaTagItemView tagItem = (QaTagItemView) ref.get();
            if (tagItem != null) {
                TextView label = tagItem.label;
                // Reading label.isSelected() here is the same test as isChecked().
                if (label.isSelected()) {
                    Object tagObj = tagItem.getTag();
                    if (tagObj instanceof MomentGame) {
                        selectedTags.add(tagObj);
                    }
                }
            }
        }
        return selectedTags;
    }

    /**
     * Same walk as getSelectedTags, but it collects only the ids and then copies them into a
     * primitive array; with nothing selected it returns an empty array.
     */
    public long[] getSelectedTagIds() {
        ArrayList selectedTags = new ArrayList(0);
        for (Iterator it = tagRefs.iterator(); it.hasNext();) {
            WeakReference ref = (WeakReference) it.next();
            QaTagItemView tagItem = (QaTagItemView) ref.get();
            if (tagItem != null) {
                TextView label = tagItem.label;
                if (label.isSelected()) {
                    Object tagObj = tagItem.getTag();
                    if (tagObj instanceof MomentGame) {
                        selectedTags.add(Long.valueOf(((MomentGame) tagObj).id));
                    }
                }
            }
        }
        long[] ids = new long[selectedTags.size()];
        for (int i = 0; i < selectedTags.size(); i++) {
            ids[i] = (Long) selectedTags.get(i);
        }
        return ids;
    }

    /**
     * Replaces the chip list with the Q&A tags of all circles and preselects targetId. It touches
     * views directly, so it must be called on the main thread.
     */
    public void loadTags(int targetId) {

        // Clearing both the views and tagRefs up front keeps the getters from reporting chips that
        // are no longer shown.
        container.removeAllViews();
        tagRefs.clear();
        final int generation = ++loadGeneration;

        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {

                ArrayList qaTagList = new ArrayList(0);

                List<RecommentCircle> circleList = CircleManager.getInstance().getAllCircles();
                if (circleList != null && circleList.size() > 0) {
                    for (RecommentCircle circle : circleList) {
                        // Only circles of type 1 with a non-empty qaLabels string are used. Their
                        // labels are parsed as a JSON array, and non-object entries are skipped by
                        // optJSONObject returning null.
                        if (circle != null && circle.type == 1 && !TextUtils.isEmpty(circle.qaLabels)) {
                            try {
                                JSONArray qaTagJsonArray = new JSONArray(circle.qaLabels);
                                if (qaTagJsonArray.length() > 0) {
                                    for (int i = 0; i < qaTagJsonArray.length(); i++) {
                                        JSONObject qaTagJsonObj = qaTagJsonArray.optJSONObject(i);
                                        if (qaTagJsonObj != null) {
                                            qaTagList.add(new MomentGame(qaTagJsonObj));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // skip circles whose labels cannot be parsed
                            }
                        }
                    }
                }

                // Views may only be changed on the main thread, so the collected list is handed
                // back there before addTags runs.
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration) {
                            addTags(qaTagList, targetId);
                        }
                    }
                });
            }
        });


    }

    /**
     * Inner chip view: it inflates the item layout into itself and keeps its checked state as the
     * selected flag of its text label.
     */
    public class QaTagItemView extends LinearLayout {

        private TextView label;

        public QaTagItemView(Context context) {
            super(context);
            initView(context);
        }

        public QaTagItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public QaTagItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            View rootView = LayoutInflater.from(context).inflate(MomentIdRes.layoutQaTagItem, this, true);
            label = rootView.findViewById(MomentResIds.qaTagItemText);
        }

        public boolean isChecked() {
            return label.isSelected();
        }

        public void setChecked(boolean isChecked) {
            label.setSelected(isChecked);
        }

        public void bind(MomentGame tag) {
            label.setText(tag.name);
        }
    }
}

/*
 * Shows local image files with a checkbox each and keeps at most one of them selected. The
 * selection lives in selectedIndex and selectedPath and is changed by selectItem, clearSelection
 * and the shared click listener; each change is reported to OnSelectListener. getView rebinds the
 * check state from selectedIndex, so a refresh leaves only the selected row checked. Each image is
 * scaled to a fixed height and its width is capped.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.chat.ChatIntegerIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableImageAdapter extends BaseAdapter {
    private Context context;
    private BitmapFactory.Options decodeOptions;
    private float itemWidth;
    private float maxItemWidth;
    private List paths;
    private ImageConfig imageOptions;
    /**
     * Maps a position to the checkbox last bound for it; recycled views overwrite entries.
     */
    private Map checkBoxes;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex;
    private String selectedPath;

    private OnSelectListener selectionListener;

    public SelectableImageAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.selectedIndex = -1;
        this.imageOptions = new ImageConfig().setDefaultImage(ResourceIdsPrimary.imageDefault);
        this.decodeOptions = new BitmapFactory.Options();
        // One options object serves every row; bounds-only decoding fills outWidth and outHeight
        // without loading pixels.
        this.decodeOptions.inJustDecodeBounds = true;
        // The imageItemHeight dimension is the height every image is drawn at; maxItemWidth caps
        // the width.
        this.itemWidth = this.context.getResources().getDimension(ChatIntegerIds.imageItemHeight);
        this.maxItemWidth = this.context.getResources().getDimension(ChatIntegerIds.imageItemMaxWidth);
        this.checkBoxes = new HashMap();
    }

    /**
     * selectedPath is left as it is, but getSelectedPath hides it while the index is -1; the
     * listener receives null.
     */
    public void clearSelection() {
        this.selectedIndex = -1;
        if (this.selectionListener != null) {
            this.selectionListener.onSelected(null);
        }
        this.notifyDataSetChanged();
    }

    public String getSelectedPath() {
        // Returns an empty string rather than null when nothing is selected.
        if (selectedIndex != -1) {
            return selectedPath;
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ResourceIdsLarge.selectableImageItem, viewGroup, false);
        }
        String path = (String) this.getItem(i);
        ImageView image = (ImageView) view.findViewById(ChatResourceIds.previewImage);
        CheckBox checkBox = (CheckBox) view.findViewById(ChatResourceIds.selectCheckBox);
        // The plain tag holds the path and the keyed tag the position; the click listener reads
        // both.
        checkBox.setTag(path);
        checkBox.setTag(ChatResourceIds.positionTag, i);
        checkBox.setOnClickListener(itemClickListener);
        // The check state is recomputed on every bind, so a recycled checkbox never keeps a stale
        // check.
        if (selectedIndex == i) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Only the bounds are decoded, to scale the image to a fixed height.
        BitmapFactory.decodeFile(path, decodeOptions);
        int originalWidth = decodeOptions.outWidth;
        int originalHeight = decodeOptions.outHeight;
        // Width keeps the aspect ratio at the fixed height, for example height 100 and a 400x200
        // file give 100 / 200 * 400 = 200; a result above maxItemWidth is clamped to it.
        float width = itemWidth * 1.0f / originalHeight * originalWidth;
        if (width > maxItemWidth) {
            width = maxItemWidth;
        }
        ViewGroup.LayoutParams ip = image.getLayoutParams();
        ip.width = (int)width;
        ip.height = (int)itemWidth;
        image.setLayoutParams(ip);
        image.setTag(ChatResourceIds.positionTag, i);
        ImageLoader.displayImage("file://" + path, image, imageOptions);
        checkBoxes.put(i, checkBox);
        View itemView = view.findViewById(ChatResourceIds.imageItem);
        // The whole item area is clickable too and carries the path, position and its own checkbox
        // for the listener.
        itemView.setOnClickListener(itemClickListener);
        itemView.setTag(path);
        itemView.setTag(ChatResourceIds.positionTag, i);
        itemView.setTag(ChatResourceIds.checkBoxTag, checkBox);
        return view;
    }

    public void selectItem(int index) {
        // An index out of range is ignored, with no listener call and no refresh.
        if (index >= 0 && index < paths.size()) {
            selectedIndex = index;
            selectedPath = (String)paths.get(index);
            if (selectionListener != null) {
                selectionListener.onSelected(selectedPath);
            }
            this.notifyDataSetChanged();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectionListener = listener;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A CheckBox toggles itself before onClick runs, so isChecked here is the state after
            // the click.
            if (view.getId() == ChatResourceIds.selectCheckBox) {
                if (!(view instanceof CheckBox)) {
                    return;
                }
                int position = (Integer) view.getTag(ChatResourceIds.positionTag);
                CheckBox checkBox = (CheckBox) view;
                String path = null;
                if (checkBox.isChecked()) {
                    selectedIndex = position;
                    selectedPath = (String) view.getTag();
                    path = selectedPath;
                    notifyDataSetChanged();
                } else {
                    // Unchecking needs no refresh because the checkbox already shows unchecked;
                    // the listener receives null.
                    selectedIndex = -1;
                }
                if (selectionListener != null) {
                    selectionListener.onSelected(path);
                }
            } else if (view.getId() == ChatResourceIds.imageItem) {
                // A click on the item area reads the checkbox before any change, so an unchecked
                // box selects this row and a checked one clears the selection.
                int position = (Integer) view.getTag(ChatResourceIds.positionTag);
                CheckBox checkBox = (CheckBox) view.getTag(ChatResourceIds.checkBoxTag);
                String path = null;
                if (!checkBox.isChecked()) {
                    selectedIndex = position;
                    selectedPath = (String) view.getTag();
                    path = selectedPath;
                    notifyDataSetChanged();
                } else {
                    selectedIndex = -1;
                    notifyDataSetChanged();
                }
                if (selectionListener != null) {
                    selectionListener.onSelected(path);
                }
            }
        }
    };

    /**
     * Receives the selected path, or null when the selection is cleared.
     */
    public static interface OnSelectListener {
        void onSelected(String path);
    }
}

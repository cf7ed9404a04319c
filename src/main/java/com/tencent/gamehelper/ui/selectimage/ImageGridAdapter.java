/*
 * The photo grid of MultiImageSelectorFragment: an optional camera cell first, then one square cell
 * per image with its selection mark. In multi-select mode a tap on the mark reaches the fragment's
 * click listener with the ImgUri as the view's tag (id IdRes.viewIdD); a tap on the cell itself is
 * the grid's item click.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.imageselect.DrawableRes;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.WordImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * When showCamera is set, every adapter position is one past its index in images, and position 0
 * is the camera cell. Selection is a list of path strings rather than ImgUri objects.
 * setSelectedPaths, setSelectedImages and toggleSelect all rewrite that list and redraw, and
 * getView marks a cell by matching its ImgUri's path. Cell size is worked out on each getView call
 * from the parent's width and the column count.
 */
public class ImageGridAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private final Context context;
    private final int columns;
    private boolean showCamera;
    private boolean showTime;
    private boolean multiSelect = true;
    private List<ImgUri> images = new ArrayList<>();
    private final List<String> selectedPaths = new ArrayList<>();
    private View.OnClickListener onImageClickListener;

    public ImageGridAdapter(Context context, boolean showCamera, int columns) {
        this.context = context;
        this.showCamera = showCamera;
        // A column count of zero or less falls back to 3, so the width divisions in getView never
        // divide by zero.
        this.columns = columns <= 0 ? 3 : columns;
    }

    public void setShowCamera(boolean showCamera) {
        // Notifying only on a real change matters, because showing or hiding the camera shifts
        // every position by one.
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * This call does not redraw by itself; the mode shows on the next getView.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        this.onImageClickListener = listener;
    }

    public void setData(List<ImgUri> images) {
        // A null list becomes an empty one, so getCount and getItem never dereference null.
        this.images = images == null ? new ArrayList<ImgUri>() : images;
        notifyDataSetChanged();
    }

    public List<ImgUri> getImages() {
        return images;
    }

    /** True when some entry has no path (a placeholder that cannot be previewed). */
    public boolean containsEmptyItems() {
        for (ImgUri image : images) {
            // A null entry counts as empty too, and the scan stops at the first hit.
            if (image == null || TextUtils.isEmpty(image.image)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any element type is accepted: each non-null element's toString becomes a path. The previous
     * selection is dropped.
     */
    public void setSelectedPaths(List paths) {
        selectedPaths.clear();
        if (paths != null) {
            for (Object path : paths) {
                if (path != null) {
                    selectedPaths.add(path.toString());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedImages(List imgUris) {
        selectedPaths.clear();
        if (imgUris != null) {
            for (Object obj : imgUris) {
                // Objects that are not ImgUri, and ImgUri without a path, are skipped silently.
                if (obj instanceof ImgUri && ((ImgUri) obj).image != null) {
                    selectedPaths.add(((ImgUri) obj).image);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelect(ImgUri imgUri) {
        if (imgUri == null || imgUri.image == null) {
            return;
        }
        // remove returns true when the path was there, so one call deselects; otherwise the path
        // is appended. With duplicate paths, only the first is removed.
        if (!selectedPaths.remove(imgUri.image)) {
            selectedPaths.add(imgUri.image);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the camera view and image cells in separate recycle pools, so a
        // recycled image cell always carries a Holder tag.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        return images.size() + (showCamera ? 1 : 0);
    }

    @Override
    public ImgUri getItem(int position) {
        if (showCamera) {
            // With the camera shown, position 3 maps to images.get(2) and position 0 maps to null.
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Before layout the parent width is 0, so the screen width is used: 1080 px over 3 columns
        // gives 360 px cells.
        int size = parent.getWidth() > 0 ? parent.getWidth() / columns
                : context.getResources().getDisplayMetrics().widthPixels / columns;
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (convertView == null) {
                ImageView camera = new WordImageView(context);
                camera.setContentDescription("拍照");
                camera.setBackgroundColor(Color.DKGRAY);
                convertView = camera;
            }
            // Layout params are set on every bind because the computed size can change between
            // calls.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            return convertView;
        }
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            FrameLayout cell = new FrameLayout(context);
            holder.image = new SquaredImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.image, new FrameLayout.LayoutParams(-1, -1));
            holder.time = new TextView(context);
            holder.time.setTextColor(Color.WHITE);
            cell.addView(holder.time, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
            holder.mark = new WordImageView(context);
            holder.mark.setId(IdRes.viewIdD);
            // The mark is a third of the cell, so 120 px for a 360 px cell. It is sized only when
            // the cell is built, so a recycled cell keeps its first mark size.
            int markSize = size / 3;
            cell.addView(holder.mark, new FrameLayout.LayoutParams(markSize, markSize, Gravity.TOP | Gravity.END));
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImgUri imgUri = getItem(position);
        // The path is a local file, hence the file scheme. An empty path clears the image so a
        // recycled cell does not keep its previous photo.
        if (imgUri != null && !TextUtils.isEmpty(imgUri.image)) {
            ImageLoader.displayImage("file://" + imgUri.image, holder.image, VangoghConfigs.secondaryConfig);
        } else {
            holder.image.setImageDrawable(null);
        }
        // The label appears only when times are enabled and leftTime is non-empty.
        holder.time.setVisibility(showTime && imgUri != null && !TextUtils.isEmpty(imgUri.leftTime) ? View.VISIBLE : View.GONE);
        holder.time.setText(imgUri != null ? imgUri.leftTime : null);
        if (multiSelect) {
            // A null ImgUri is never shown as selected.
            boolean selected = imgUri != null && selectedPaths.contains(imgUri.image);
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setImageResource(selected ? DrawableRes.checkboxSelected : DrawableRes.checkboxUnselected);
            holder.mark.setContentDescription(selected ? "已选" : "选择");
            // One listener serves every cell; the tag tells it which image was tapped.
            holder.mark.setTag(imgUri);
            holder.mark.setOnClickListener(onImageClickListener);
        } else {
            holder.mark.setVisibility(View.GONE);
            // The listener is cleared so a hidden mark on a recycled cell cannot fire.
            holder.mark.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Stored as the cell's tag when the cell is built and read back when the cell is recycled.
     */
    private static class Holder {
        SquaredImageView image;
        TextView time;
        ImageView mark;
    }
}

/*
 * Feeds a folder list whose first row is a synthetic "all images" entry, followed by one row per
 * folder, so a folder's row position is its list index plus one. The all-images row shows the
 * total image count and the first folder's cover. selectedIndex marks the checked row, and
 * setFolders and setSelectedIndex both trigger a redraw. Rows reuse their views through a holder
 * kept in the view tag.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.imageselect.DrawableRes;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.imageselect.LayoutRes2;
import com.tencent.gamehelper.imageselect.StringRes;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹适配器
 */
public class ImageFolderAdapter extends BaseAdapter {

    // 点中的项
    private int selectedIndex = 0;

    /**
     * Replaced by the caller's own list in setFolders, so the adapter shares that list rather than
     * copying it.
     */
    private List<ImageFolder> mFolders = new ArrayList<>();

    private Context context;

    public ImageFolderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds up the images of every folder. Folders holding 10, 4 and 0 images give 14, shown on the
     * all-images row.
     */
    private int getTotalImageCount() {
        int count = 0;
        if (mFolders != null && mFolders.size() > 0) {
            for (ImageFolder folder : mFolders) {
                count += folder.images.size();
            }
        }
        return count;
    }

    @Override
    public ImageFolder getItem(int position) {
        // 跳过“所有图片”这一项
        if (position == 0) {
            // Position 0 is the all-images row, which has no folder, so null is returned.
            return null;
        }
        // Row 3, for example, maps to the folder at index 2.
        return mFolders.get(position - 1);
    }

    public void setFolders(List<ImageFolder> folders) {
        // A non-empty list is stored by reference. A null or empty argument clears the list
        // currently held, in place.
        if (folders != null && folders.size() > 0) {
            mFolders = folders;
        } else {
            mFolders.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Re-selecting the same row skips the redraw.
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        // update state
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the all-images entry.
        return mFolders.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes2.itemImageFolder, viewGroup, false);
            holder = new ViewHolder2(view);
        } else {
            // A recycled view carries the holder that the ViewHolder2 constructor stored in its
            // tag.
            holder = (ViewHolder2) view.getTag();
        }
        if (holder != null) {
            if (i == 0) {
                holder.folderName.setText(StringRes.allImages);
                holder.imageCount.setText(getTotalImageCount() + "张");

                // The all-images row borrows the first folder's cover. With no folders, the cover
                // is not set here.
                if (mFolders.size() > 0) {
                    ImageFolder f = mFolders.get(0);
                    if (f != null) {
                        ImageLoader.displayImage("file://" + f.cover.image, holder.cover, VangoghConfigs.secondaryConfig);
                    } else {
                        holder.cover.setImageResource(DrawableRes.defaultFolderCover);
                    }
                }

            } else {
                // getItem already shifts by one, so row i binds folder i - 1.
                holder.bind(getItem(i));
            }
            // Selection is compared by row position, where 0 means all images.
            if (selectedIndex == i) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    static class ViewHolder2 {
        ImageView cover;
        TextView folderName;
        TextView imageCount;
        ImageView selectedMark;

        ViewHolder2(View view) {
            cover = (ImageView) view.findViewById(IdRes.folderCover);
            folderName = (TextView) view.findViewById(IdRes.folderName);
            imageCount = (TextView) view.findViewById(IdRes.imageCount);
            selectedMark = (ImageView) view.findViewById(IdRes.folderSelectedMark);
            // Storing the holder in the tag is what lets getView reuse it for recycled views.
            view.setTag(this);
        }

        void bind(ImageFolder folder) {
            if (folder == null) {
                return;
            }
            folderName.setText(folder.name);
            if (folder.images != null) {
                imageCount.setText(folder.images.size() + "张");
            } else {
                // A folder with no images list shows "*张" in place of a count.
                imageCount.setText("*张");
            }
            if (folder.cover != null) {
                ImageLoader.displayImage("file://" + folder.cover.image, cover, VangoghConfigs.secondaryConfig);
            } else {
                cover.setImageResource(DrawableRes.defaultFolderCover);
            }
        }

    }
}

/*
 * Binds the children of one props layout to typed final fields, so callers can reach each child
 * without repeated lookups. inflate adds the layout into a required parent and then calls bind on
 * that parent; bind alone can also wrap a view that is already inflated. bind looks up eleven
 * children by the IDs in NetbarViewIds, in a fixed order, and builds the binding only when all of
 * them are found. The first missing child aborts with a NullPointerException naming that ID's
 * resource. getRoot returns the view bind received, which after inflate is the parent rather than
 * the inflated layout.
 */
package com.tencent.gamehelper.netbar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.view.ExpandListView;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.MyGridView;
import com.tencent.skin.SkinTextView;

public final class LayoutNetbarPropsBinding implements ViewBinding {
    private final View rootView;
    public final TextView propsTitle;
    public final SkinTextView propsSkinText;
    public final ExpandListView propsExpandList;
    public final FrameLayout propsFrame;
    public final TextView propsCountText;
    public final ImageView propsIcon;
    public final TextView propsDescText;
    public final MyGridView propsGrid;
    public final ImageList propsImageList;
    public final ImageView propsBadgeIcon;
    public final ScrollView propsScroll;

    /**
     * The constructor is private, so instances come only from bind, which has already checked that
     * every field is non-null.
     */
    private LayoutNetbarPropsBinding(
        View view,
        TextView textViewA,
        SkinTextView skinTextViewC,
        ExpandListView expandListViewD,
        FrameLayout frameLayoutH,
        TextView textViewK,
        ImageView imageViewD,
        TextView textViewH,
        MyGridView gridViewJ,
        ImageList imageListL,
        ImageView imageViewO,
        ScrollView scrollViewQ) {
        rootView = view;
        propsTitle = textViewA;
        propsSkinText = skinTextViewC;
        propsExpandList = expandListViewD;
        propsFrame = frameLayoutH;
        propsCountText = textViewK;
        propsIcon = imageViewD;
        propsDescText = textViewH;
        propsGrid = gridViewJ;
        propsImageList = imageListL;
        propsBadgeIcon = imageViewO;
        propsScroll = scrollViewQ;
    }

    public static LayoutNetbarPropsBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent) {
        // A null parent is rejected up front, because the layout is always attached to it and bind
        // then searches it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument LayoutInflater.inflate attaches the layout to parent and returns
        // parent, so its result is not kept and bind runs on parent itself.
        inflater.inflate(NetbarLayoutIds.layoutNetbarProps, parent);
        return bind(parent);
    }

    /**
     * view must be the layout root or a container holding it; each child comes back typed from
     * findChildViewById, so an ID that resolves to a view of another type throws
     * ClassCastException at the assignment.
     */
    public static LayoutNetbarPropsBinding bind(View view) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the ID that
        // failed; the code after the block runs only on failure, since success returns from inside
        // it.
        missingId: {
        // Lookup order decides which ID is reported when several are missing: textViewA is checked
        // first and scrollViewQ last.
        id = NetbarViewIds.textViewA;
        TextView textViewA = ViewBindings.findChildViewById(view, id);
        if (textViewA == null) {
            break missingId;
        }
        id = NetbarViewIds.skinTextViewC;
        SkinTextView skinTextViewC = ViewBindings.findChildViewById(view, id);
        if (skinTextViewC == null) {
            break missingId;
        }
        id = NetbarViewIds.expandListViewD;
        ExpandListView expandListViewD = ViewBindings.findChildViewById(view, id);
        if (expandListViewD == null) {
            break missingId;
        }
        id = NetbarViewIds.frameLayoutH;
        FrameLayout frameLayoutH = ViewBindings.findChildViewById(view, id);
        if (frameLayoutH == null) {
            break missingId;
        }
        id = NetbarViewIds.textViewK;
        TextView textViewK = ViewBindings.findChildViewById(view, id);
        if (textViewK == null) {
            break missingId;
        }
        id = NetbarViewIds.imageViewD;
        ImageView imageViewD = ViewBindings.findChildViewById(view, id);
        if (imageViewD == null) {
            break missingId;
        }
        id = NetbarViewIds.textViewH;
        TextView textViewH = ViewBindings.findChildViewById(view, id);
        if (textViewH == null) {
            break missingId;
        }
        id = NetbarViewIds.gridViewJ;
        MyGridView gridViewJ = ViewBindings.findChildViewById(view, id);
        if (gridViewJ == null) {
            break missingId;
        }
        id = NetbarViewIds.imageListL;
        ImageList imageListL = ViewBindings.findChildViewById(view, id);
        if (imageListL == null) {
            break missingId;
        }
        id = NetbarViewIds.imageViewO;
        ImageView imageViewO = ViewBindings.findChildViewById(view, id);
        if (imageViewO == null) {
            break missingId;
        }
        id = NetbarViewIds.scrollViewQ;
        ScrollView scrollViewQ = ViewBindings.findChildViewById(view, id);
        if (scrollViewQ == null) {
            break missingId;
        }
        // The constructor arguments are positional and several share a type (three TextViews, two
        // ImageViews), so swapping two of them would still compile but wire the wrong fields.
        return new LayoutNetbarPropsBinding(
            view,
            textViewA,
            skinTextViewC,
            expandListViewD,
            frameLayoutH,
            textViewK,
            imageViewD,
            textViewH,
            gridViewJ,
            imageListL,
            imageViewO,
            scrollViewQ);
        }
        // getResourceName turns the failed numeric id into its resource name for the message; if
        // those resources do not know the ID, it throws Resources.NotFoundException instead.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

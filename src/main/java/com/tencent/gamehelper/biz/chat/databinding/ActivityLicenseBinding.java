/*
 * Binds the license screen's layout. inflate builds ResourceIdsLarge.activityLicense, and bind
 * resolves five required children in a fixed order, then passes them with the RelativeLayout root
 * to the private constructor. The web view field uses the imported SDK WebView type, not
 * android.webkit.WebView, so callers configure it through that type's API. If any child is absent,
 * the method stops at that child and throws a NullPointerException carrying its resource name.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.smtt.sdk.WebView;

public final class ActivityLicenseBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button agreeButton;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final WebView webView;

    @NonNull
    public final TextView descriptionText;

    private ActivityLicenseBinding(@NonNull RelativeLayout rootView, @NonNull Button agreeButton,
            @NonNull CheckBox agreeCheckBox, @NonNull LinearLayout contentLayout,
            @NonNull WebView webView, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.agreeCheckBox = agreeCheckBox;
        this.contentLayout = contentLayout;
        this.webView = webView;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload with no parent, so the root is created detached and without parent
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root, which bind needs. The manual
        // addView then attaches it, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(ResourceIdsLarge.activityLicense, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLicenseBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order button, checkbox, content layout, web view, description.
        // Because id is updated before each one, only the first missing view is reported, even if
        // several are absent.
        missingId: {
            id = ChatResourceIds.licenseAgreeButton;
            Button agreeButton = ViewBindings.findChildViewById(rootView, id);
            if (agreeButton == null) {
                break missingId;
            }

            id = ChatResourceIds.licenseAgreeCheckBox;
            CheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (agreeCheckBox == null) {
                break missingId;
            }

            id = ChatResourceIds.licenseContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ChatResourceIds.licenseWebView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = ChatResourceIds.licenseDescriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a RelativeLayout.
            return new ActivityLicenseBinding((RelativeLayout) rootView, agreeButton, agreeCheckBox, contentLayout, webView, descriptionText);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

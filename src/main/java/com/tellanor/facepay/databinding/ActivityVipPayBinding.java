/*
 * Gives direct, typed access to the two views of the activity_vip_pay layout: an ImageView, and a
 * WebView from the imported SDK rather than android.webkit.WebView. inflate builds the layout and
 * hands its root to bind. bind checks both IDs in order and throws, naming the first one not
 * found.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.tellanor.facepay.R;

public final class ActivityVipPayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    
    @NonNull
    public final ImageView imageScan;
    
    @NonNull
    public final WebView webview;

    private ActivityVipPayBinding( @NonNull RelativeLayout rootView, @NonNull ImageView imageScan,
            @NonNull WebView webview) {
        this.rootView = rootView;
        this.imageScan = imageScan;
        this.webview = webview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVipPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVipPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives the layout root rather than parent.
        // Attaching is done below and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_vip_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVipPayBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image_scan;
            ImageView imageScan = rootView.findViewById(id);
            if (imageScan == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ActivityVipPayBinding((RelativeLayout) rootView, imageScan, webview);
        }
        // Reached only through a break. If image_scan was found but webview was not, id is
        // R.id.webview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

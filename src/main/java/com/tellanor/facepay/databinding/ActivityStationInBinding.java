/*
 * Gives direct, typed access to the five views of the activity_station_in layout, including a
 * GifImageView from the imported GIF library. inflate builds the layout and hands its root to
 * bind, and bind also works on an existing view tree. bind looks up each ID in order and builds
 * the object only when all five are found. Otherwise it throws, naming the first missing one.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityStationInBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final TextView back;
    
    @NonNull
    public final GifImageView gifImageview;
    
    @NonNull
    public final ImageView imageScan;
    
    @NonNull
    public final TextView inputCode;
    
    @NonNull
    public final TextView text;

    private ActivityStationInBinding( @NonNull ConstraintLayout rootView, @NonNull TextView back,
            @NonNull GifImageView gifImageview, @NonNull ImageView imageScan,
            @NonNull TextView inputCode, @NonNull TextView text) {
        this.rootView = rootView;
        this.back = back;
        this.gifImageview = gifImageview;
        this.imageScan = imageScan;
        this.inputCode = inputCode;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStationInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStationInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the layout root rather than parent. parent only lends
        // layout params, and attaching is done below when asked for.
        View root = inflater.inflate(R.layout.activity_station_in, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStationInBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks here and skips the return. With back found but gifImageview
        // missing, id is R.id.gifImageview at the break, so the message names that view and no
        // later ones.
        missingId: {
            id = R.id.back;
            TextView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.gifImageview;
            // The variable's type is not checked against the layout. A view of another class under
            // this ID makes the assignment throw ClassCastException.
            GifImageView gifImageview = rootView.findViewById(id);
            if (gifImageview == null) {
                break missingId;
            }

            id = R.id.image_scan;
            ImageView imageScan = rootView.findViewById(id);
            if (imageScan == null) {
                break missingId;
            }

            id = R.id.input_code;
            TextView inputCode = rootView.findViewById(id);
            if (inputCode == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityStationInBinding((ConstraintLayout) rootView, back, gifImageview,
                    imageScan, inputCode, text);
        }
        // getResourceName returns "package:id/name", for example "com.tellanor.facepay:id/back".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

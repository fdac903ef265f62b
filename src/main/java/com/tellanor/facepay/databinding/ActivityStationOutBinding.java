/*
 * Gives direct, typed access to the five views of the activity_station_out layout. inflate builds
 * the layout and passes its root to bind, which can also bind an existing view tree. bind checks
 * each ID in order and builds the object only when all are found. Otherwise it throws, naming the
 * first ID whose lookup returned null.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityStationOutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final TextView back;
    
    @NonNull
    public final Button faceOut;
    
    @NonNull
    public final ImageView imageScan;
    
    @NonNull
    public final TextView textInput;
    
    @NonNull
    public final TextView tip;

    private ActivityStationOutBinding( @NonNull ConstraintLayout rootView, @NonNull TextView back,
            @NonNull Button faceOut, @NonNull ImageView imageScan, @NonNull TextView textInput,
            @NonNull TextView tip) {
        this.rootView = rootView;
        this.back = back;
        this.faceOut = faceOut;
        this.imageScan = imageScan;
        this.textInput = textInput;
        this.tip = tip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStationOutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach; the caller must add getRoot() to a view
        // tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStationOutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false here keeps the inflater's return value the layout root instead of parent.
        // Attaching, if requested, is done separately below.
        View root = inflater.inflate(R.layout.activity_station_out, parent, false);
        // Needs a non-null parent when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStationOutBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks past the return. If face_out is missing, id is R.id.face_out at the
        // break, and the remaining three IDs are never looked up.
        missingId: {
            id = R.id.back;
            TextView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.face_out;
            Button faceOut = rootView.findViewById(id);
            if (faceOut == null) {
                break missingId;
            }

            id = R.id.image_scan;
            ImageView imageScan = rootView.findViewById(id);
            if (imageScan == null) {
                break missingId;
            }

            id = R.id.text_input;
            TextView textInput = rootView.findViewById(id);
            if (textInput == null) {
                break missingId;
            }

            id = R.id.tip;
            TextView tip = rootView.findViewById(id);
            if (tip == null) {
                break missingId;
            }

            // The cast needs a ConstraintLayout root, or ClassCastException is thrown.
            return new ActivityStationOutBinding((ConstraintLayout) rootView, back, faceOut,
                    imageScan, textInput, tip);
        }
        // Reached only through a break. The message carries the full resource name, such as
        // "com.tellanor.facepay:id/tip".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

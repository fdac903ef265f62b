/*
 * Gives direct, typed access to the views of the activity_self_station layout, whose root is a
 * DrawerLayout. inflate builds the layout and passes its root to bind, which can also be used on
 * an existing view tree. bind looks up six child IDs in order and builds the object only when all
 * are found. Otherwise it throws, naming the first missing ID. The drawer is not looked up,
 * because it is the root itself.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivitySelfStationBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    
    @NonNull
    public final View centerLine;
    
    /**
     * Same object as rootView, exposed publicly under this name; getRoot returns this same
     * instance.
     */
    @NonNull
    public final DrawerLayout drawerLayout;
    
    @NonNull
    public final ImageView imageIn;
    
    @NonNull
    public final ImageView imageOut;
    
    @NonNull
    public final ImageView menu;
    
    @NonNull
    public final TextView textIn;
    
    @NonNull
    public final TextView textOut;

    private ActivitySelfStationBinding( @NonNull DrawerLayout rootView, @NonNull View centerLine,
            @NonNull DrawerLayout drawerLayout, @NonNull ImageView imageIn,
            @NonNull ImageView imageOut, @NonNull ImageView menu, @NonNull TextView textIn,
            @NonNull TextView textOut) {
        this.rootView = rootView;
        this.centerLine = centerLine;
        this.drawerLayout = drawerLayout;
        this.imageIn = imageIn;
        this.imageOut = imageOut;
        this.menu = menu;
        this.textIn = textIn;
        this.textOut = textOut;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelfStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelfStationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the inflater returns the layout root, not parent.
        // Attaching, if asked for, happens on the next line and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_self_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelfStationBinding bind(@NonNull View rootView) {
        // Kept outside the block so that the throw can report whichever ID was being checked when
        // a lookup returned null.
        int id;
        missingId: {
            id = R.id.center_line;
            View centerLine = rootView.findViewById(id);
            if (centerLine == null) {
                break missingId;
            }

            // The root view itself is the drawer layout
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            // The drawer cast above does not change id. If the root is not a DrawerLayout, that
            // cast throws ClassCastException rather than the missing-view error.
            id = R.id.image_in;
            ImageView imageIn = rootView.findViewById(id);
            if (imageIn == null) {
                break missingId;
            }

            id = R.id.image_out;
            ImageView imageOut = rootView.findViewById(id);
            if (imageOut == null) {
                break missingId;
            }

            id = R.id.menu;
            ImageView menu = rootView.findViewById(id);
            if (menu == null) {
                break missingId;
            }

            id = R.id.text_in;
            TextView textIn = rootView.findViewById(id);
            if (textIn == null) {
                break missingId;
            }

            id = R.id.text_out;
            TextView textOut = rootView.findViewById(id);
            if (textOut == null) {
                break missingId;
            }

            return new ActivitySelfStationBinding((DrawerLayout) rootView, centerLine, drawerLayout,
                    imageIn, imageOut, menu, textIn, textOut);
        }
        // Reached only through a break, with id holding the failed lookup's ID. For example, it is
        // R.id.menu if image_in and image_out were found but menu was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

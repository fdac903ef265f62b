/*
 * Gives direct, typed access to the seventeen views of the activity_station_operate layout. Among
 * them are two ConstraintLayout Group views, a nested ConstraintLayout and a RecyclerView. inflate
 * builds the layout and passes its root to bind, which can also bind a view tree that already
 * exists. bind looks the IDs up in field order and constructs the object only when every one is
 * found. The first null result stops the search and raises an exception naming that ID.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityStationOperateBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final TextView back;
    
    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
     * call shows or hides a whole set of views.
     */
    @NonNull
    public final Group bottom;
    
    /**
     * Found by ID inside the tree; it is the same object as getRoot() only if the root itself
     * carries this ID.
     */
    @NonNull
    public final ConstraintLayout cons;
    
    @NonNull
    public final ImageView imageResult;
    
    @NonNull
    public final TextView inputCode;
    
    @NonNull
    public final TextView left;
    
    @NonNull
    public final RecyclerView recyclerView;
    
    @NonNull
    public final Group result;
    
    @NonNull
    public final TextView right;
    
    @NonNull
    public final Button stationButton;
    
    @NonNull
    public final TextView textDel;
    
    @NonNull
    public final TextView textName;
    
    @NonNull
    public final TextView textNumber;
    
    @NonNull
    public final TextView textResult;
    
    @NonNull
    public final TextView total;
    
    @NonNull
    public final View view1;
    
    @NonNull
    public final View view2;

    private ActivityStationOperateBinding( @NonNull ConstraintLayout rootView,
            @NonNull TextView back, @NonNull Group bottom, @NonNull ConstraintLayout cons,
            @NonNull ImageView imageResult, @NonNull TextView inputCode, @NonNull TextView left,
            @NonNull RecyclerView recyclerView, @NonNull Group result, @NonNull TextView right,
            @NonNull Button stationButton, @NonNull TextView textDel, @NonNull TextView textName,
            @NonNull TextView textNumber, @NonNull TextView textResult, @NonNull TextView total,
            @NonNull View view1, @NonNull View view2) {
        this.rootView = rootView;
        this.back = back;
        this.bottom = bottom;
        this.cons = cons;
        this.imageResult = imageResult;
        this.inputCode = inputCode;
        this.left = left;
        this.recyclerView = recyclerView;
        this.result = result;
        this.right = right;
        this.stationButton = stationButton;
        this.textDel = textDel;
        this.textName = textName;
        this.textNumber = textNumber;
        this.textResult = textResult;
        this.total = total;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStationOperateBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container until the caller
        // adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStationOperateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that the inflater returns the layout root. With true it
        // would return parent, and the ConstraintLayout cast in bind would then apply to parent.
        View root = inflater.inflate(R.layout.activity_station_operate, parent, false);
        // Attaching is done here instead; parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStationOperateBinding bind(@NonNull View rootView) {
        // Declared outside the block so that its last value survives a break and names the failed
        // lookup in the message.
        int id;
        // Every lookup follows the same pattern: set id, look up the view, break on null. Because
        // id is set before each lookup, a layout missing both text_del and view2 breaks at
        // text_del, with id equal to R.id.text_del. view2 is then never checked.
        missingId: {
            id = R.id.back;
            TextView back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.bottom;
            Group bottom = rootView.findViewById(id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.cons;
            ConstraintLayout cons = rootView.findViewById(id);
            if (cons == null) {
                break missingId;
            }

            id = R.id.image_result;
            ImageView imageResult = rootView.findViewById(id);
            if (imageResult == null) {
                break missingId;
            }

            id = R.id.input_code;
            TextView inputCode = rootView.findViewById(id);
            if (inputCode == null) {
                break missingId;
            }

            id = R.id.left;
            TextView left = rootView.findViewById(id);
            if (left == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.result;
            Group result = rootView.findViewById(id);
            if (result == null) {
                break missingId;
            }

            id = R.id.right;
            TextView right = rootView.findViewById(id);
            if (right == null) {
                break missingId;
            }

            id = R.id.station_button;
            // Declared as Button, so a view of another type under station_button makes this
            // assignment throw ClassCastException.
            Button stationButton = rootView.findViewById(id);
            if (stationButton == null) {
                break missingId;
            }

            id = R.id.text_del;
            TextView textDel = rootView.findViewById(id);
            if (textDel == null) {
                break missingId;
            }

            id = R.id.text_name;
            TextView textName = rootView.findViewById(id);
            if (textName == null) {
                break missingId;
            }

            id = R.id.text_number;
            TextView textNumber = rootView.findViewById(id);
            if (textNumber == null) {
                break missingId;
            }

            id = R.id.text_result;
            TextView textResult = rootView.findViewById(id);
            if (textResult == null) {
                break missingId;
            }

            id = R.id.total;
            TextView total = rootView.findViewById(id);
            if (total == null) {
                break missingId;
            }

            id = R.id.view1;
            // view1 and view2 are typed as plain View, so any widget class under these IDs is
            // accepted; only their presence is checked.
            View view1 = rootView.findViewById(id);
            if (view1 == null) {
                break missingId;
            }

            id = R.id.view2;
            View view2 = rootView.findViewById(id);
            if (view2 == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws ClassCastException. The
            // arguments follow the constructor's parameter order exactly.
            return new ActivityStationOperateBinding((ConstraintLayout) rootView, back, bottom,
                    cons, imageResult, inputCode, left, recyclerView, result, right, stationButton,
                    textDel, textName, textNumber, textResult, total, view1, view2);
        }
        // Reached only through a break. getResourceName turns the int ID into a readable name such
        // as "com.tellanor.facepay:id/total".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives direct, typed access to the six views of the activity_product layout. inflate builds the
 * layout and passes its root to bind, and bind can also be called on a view tree that already
 * exists. bind looks up the IDs one by one and creates the object only when all of them are found.
 * Otherwise it throws, naming the first missing ID. The constructor is private and called only
 * from bind, so every public field is non-null.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final Button gopay;
    
    @NonNull
    public final TextView inputCode;
    
    @NonNull
    public final TextView normalMoney;
    
    @NonNull
    public final TextView productNum;
    
    @NonNull
    public final RecyclerView recyclerView;
    
    @NonNull
    public final TextView vipMoney;

    private ActivityProductBinding( @NonNull LinearLayout rootView, @NonNull Button gopay,
            @NonNull TextView inputCode, @NonNull TextView normalMoney,
            @NonNull TextView productNum, @NonNull RecyclerView recyclerView,
            @NonNull TextView vipMoney) {
        this.rootView = rootView;
        this.gopay = gopay;
        this.inputCode = inputCode;
        this.normalMoney = normalMoney;
        this.productNum = productNum;
        this.recyclerView = recyclerView;
        this.vipMoney = vipMoney;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, the inflater would return parent rather
        // than the layout root, and bind needs the layout root. parent still supplies the layout
        // params for the root.
        View root = inflater.inflate(R.layout.activity_product, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProductBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block, skipping the return and reaching the throw.
        // The checks run in field order. So if input_code and vip_money are both missing, id is
        // still R.id.input_code at the break, and only that name is reported.
        missingId: {
            id = R.id.gopay;
            Button gopay = rootView.findViewById(id);
            if (gopay == null) {
                break missingId;
            }

            id = R.id.input_code;
            TextView inputCode = rootView.findViewById(id);
            if (inputCode == null) {
                break missingId;
            }

            id = R.id.normal_money;
            TextView normalMoney = rootView.findViewById(id);
            if (normalMoney == null) {
                break missingId;
            }

            id = R.id.product_num;
            TextView productNum = rootView.findViewById(id);
            if (productNum == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.vip_money;
            TextView vipMoney = rootView.findViewById(id);
            if (vipMoney == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityProductBinding((LinearLayout) rootView, gopay, inputCode,
                    normalMoney, productNum, recyclerView, vipMoney);
        }
        // getResourceName gives the full name, such as "com.tellanor.facepay:id/gopay", so the message
        // shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives direct, typed access to the seven views of the activity_woo_pay layout, whose root is a
 * RelativeLayout. inflate builds the layout and passes its root to bind, and bind also works on an
 * existing view tree. bind looks up each ID in field order and creates the object only when all
 * are found. Otherwise it throws, naming the first missing ID. The private constructor is reached
 * only from bind.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class ActivityWooPayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    
    @NonNull
    public final LinearLayout back;
    
    @NonNull
    public final TextView czTitle;
    
    @NonNull
    public final TextView keyboard;
    
    @NonNull
    public final TextView payResult;
    
    @NonNull
    public final TextView resumeMoney;
    
    @NonNull
    public final TextView text;
    
    @NonNull
    public final Button wooPay;

    private ActivityWooPayBinding( @NonNull RelativeLayout rootView, @NonNull LinearLayout back,
            @NonNull TextView czTitle, @NonNull TextView keyboard, @NonNull TextView payResult,
            @NonNull TextView resumeMoney, @NonNull TextView text, @NonNull Button wooPay) {
        this.rootView = rootView;
        this.back = back;
        this.czTitle = czTitle;
        this.keyboard = keyboard;
        this.payResult = payResult;
        this.resumeMoney = resumeMoney;
        this.text = text;
        this.wooPay = wooPay;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWooPayBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does no attaching; the caller must add getRoot() to the view tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWooPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so it returns the layout root that bind needs; with
        // true it would return parent.
        View root = inflater.inflate(R.layout.activity_woo_pay, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWooPayBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out and skips the return. Suppose back, cz_title and keyboard
        // are found but pay_result is missing. Then id is R.id.pay_result, and resume_money, text
        // and woo_pay are not looked up.
        missingId: {
            id = R.id.back;
            LinearLayout back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.cz_title;
            TextView czTitle = rootView.findViewById(id);
            if (czTitle == null) {
                break missingId;
            }

            id = R.id.keyboard;
            TextView keyboard = rootView.findViewById(id);
            if (keyboard == null) {
                break missingId;
            }

            id = R.id.pay_result;
            TextView payResult = rootView.findViewById(id);
            if (payResult == null) {
                break missingId;
            }

            id = R.id.resume_money;
            TextView resumeMoney = rootView.findViewById(id);
            if (resumeMoney == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            id = R.id.woo_pay;
            Button wooPay = rootView.findViewById(id);
            if (wooPay == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or the cast throws ClassCastException.
            return new ActivityWooPayBinding((RelativeLayout) rootView, back, czTitle, keyboard,
                    payResult, resumeMoney, text, wooPay);
        }
        // getResourceName turns the int ID into a name such as "com.tellanor.facepay:id/woo_pay" for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the three views of the adapter_pay_way layout, layout_not_enough, pay_button and
 * text_not_enough, to final fields under a RelativeLayout root. The inflate overloads build the
 * tree and call bind, which searches each id in turn and throws on the first absent one, so a
 * returned object never has a null field.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class AdapterPayWayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutNotEnough;

  @NonNull
  public final Button payButton;

  @NonNull
  public final TextView textNotEnough;

  /**
   * Reached only from bind, after all three lookups succeed.
   */
  private AdapterPayWayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutNotEnough, @NonNull Button payButton,
      @NonNull TextView textNotEnough) {
    this.rootView = rootView;
    this.layoutNotEnough = layoutNotEnough;
    this.payButton = payButton;
    this.textNotEnough = textNotEnough;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterPayWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterPayWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so bind gets the layout root rather than
    // the parent. Attaching is done below, and a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.adapter_pay_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterPayWayBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first one missing is reported by its resource name.
    int id;
    // id is overwritten before every lookup so that, after a break, it names the view that was
    // missing.
    missingId: {
      id = R.id.layout_not_enough;
      RelativeLayout layoutNotEnough = rootView.findViewById(id);
      if (layoutNotEnough == null) {
        break missingId;
      }

      id = R.id.pay_button;
      Button payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.text_not_enough;
      TextView textNotEnough = rootView.findViewById(id);
      if (textNotEnough == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new AdapterPayWayBinding((RelativeLayout) rootView, layoutNotEnough, payButton,
          textNotEnough);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with pay_button absent, layout_not_enough is found and the second lookup breaks, so
    // the message names pay_button; text_not_enough is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

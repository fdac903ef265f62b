/*
 * Binds the layout_cashier layout: three text views under a RelativeLayout root become public
 * fields. inflate builds the tree and calls bind, which looks up cashier_type, retail_type and
 * self_station in that order. It stops at the first miss, so the exception reports only that id
 * even if later ones are also absent.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutCashierBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public and final: set once by the private constructor, which only bind calls, and not
   * reassigned afterwards.
   */
  @NonNull
  public final TextView cashierType;

  @NonNull
  public final TextView retailType;

  @NonNull
  public final TextView selfStation;

  private LayoutCashierBinding(@NonNull RelativeLayout rootView, @NonNull TextView cashierType,
      @NonNull TextView retailType, @NonNull TextView selfStation) {
    this.rootView = rootView;
    this.cashierType = cashierType;
    this.retailType = retailType;
    this.selfStation = selfStation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCashierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCashierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_cashier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCashierBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cashier_type;
      TextView cashierType = rootView.findViewById(id);
      if (cashierType == null) {
        break missingId;
      }

      id = R.id.retail_type;
      TextView retailType = rootView.findViewById(id);
      if (retailType == null) {
        break missingId;
      }

      // Example: if retail_type were present but self_station missing, id would be
      // R.id.self_station when the break fires, and the message would end with id/self_station.
      id = R.id.self_station;
      TextView selfStation = rootView.findViewById(id);
      if (selfStation == null) {
        break missingId;
      }

      return new LayoutCashierBinding((RelativeLayout) rootView, cashierType, retailType,
          selfStation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the pay-select layout in an object whose final fields point at its views: a LinearLayout
 * root with two image views, two text views and a nested LinearLayout. Both inflate overloads end
 * in bind, and callers holding an already inflated view can call bind directly. bind finds each
 * child by id and builds the object only when all five are found. Fields are set once in the
 * private constructor, so one instance stays tied to one view tree for its whole life.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutPaySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogDetailClose;

  @NonNull
  public final TextView dialogPayMoney;

  @NonNull
  public final TextView dialogPayVipMoney;

  @NonNull
  public final ImageView imageScan;

  @NonNull
  public final LinearLayout layoutGoFace;

  /**
   * Private, so instances come only from bind, which has already checked each child argument for
   * null.
   */
  private LayoutPaySelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dialogDetailClose, @NonNull TextView dialogPayMoney,
      @NonNull TextView dialogPayVipMoney, @NonNull ImageView imageScan,
      @NonNull LinearLayout layoutGoFace) {
    this.rootView = rootView;
    this.dialogDetailClose = dialogDetailClose;
    this.dialogPayMoney = dialogPayMoney;
    this.dialogPayVipMoney = dialogPayVipMoney;
    this.imageScan = imageScan;
    this.layoutGoFace = layoutGoFace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPaySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPaySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the new root instead of the parent, while a non-null
    // parent still supplies layout params; attaching is then done by hand with addView. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_pay_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPaySelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialog_detail_close;
      ImageView dialogDetailClose = rootView.findViewById(id);
      if (dialogDetailClose == null) {
        break missingId;
      }

      id = R.id.dialog_pay_money;
      TextView dialogPayMoney = rootView.findViewById(id);
      if (dialogPayMoney == null) {
        break missingId;
      }

      id = R.id.dialog_pay_vip_money;
      TextView dialogPayVipMoney = rootView.findViewById(id);
      if (dialogPayVipMoney == null) {
        break missingId;
      }

      id = R.id.image_scan;
      ImageView imageScan = rootView.findViewById(id);
      if (imageScan == null) {
        break missingId;
      }

      id = R.id.layout_go_face;
      LinearLayout layoutGoFace = rootView.findViewById(id);
      if (layoutGoFace == null) {
        break missingId;
      }

      // The cast expects the given view to be a LinearLayout; any other root type throws
      // ClassCastException even after every lookup has succeeded.
      return new LayoutPaySelectBinding((LinearLayout) rootView, dialogDetailClose, dialogPayMoney,
          dialogPayVipMoney, imageScan, layoutGoFace);
    }
    // Reached only through a break, with id holding the first missing view in lookup order;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

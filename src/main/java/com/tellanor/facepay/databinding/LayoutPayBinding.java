/*
 * Binds the layout_pay layout: a close image, a RecyclerView and two text views under a
 * LinearLayout root. inflate builds the tree and hands it to bind, which looks up the four ids in
 * order. It returns a binding only when each one is present, and otherwise throws with the first
 * missing id's resource name.
 */
package com.tellanor.facepay.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanor.facepay.R;

public final class LayoutPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dialogPaywayClose;

  /**
   * Only the view is bound here; this class sets no adapter or layout manager, so the caller must
   * supply them before the list can show items.
   */
  @NonNull
  public final RecyclerView recyclerPay;

  @NonNull
  public final TextView textRealPay;

  @NonNull
  public final TextView textVipPay;

  private LayoutPayBinding(@NonNull LinearLayout rootView, @NonNull ImageView dialogPaywayClose,
      @NonNull RecyclerView recyclerPay, @NonNull TextView textRealPay,
      @NonNull TextView textVipPay) {
    this.rootView = rootView;
    this.dialogPaywayClose = dialogPaywayClose;
    this.recyclerPay = recyclerPay;
    this.textRealPay = textRealPay;
    this.textVipPay = textVipPay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root itself, which bind needs,
    // while still applying the parent's layout parameters.
    View root = inflater.inflate(R.layout.layout_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_payway_close;
      ImageView dialogPaywayClose = rootView.findViewById(id);
      if (dialogPaywayClose == null) {
        break missingId;
      }

      id = R.id.recycler_pay;
      RecyclerView recyclerPay = rootView.findViewById(id);
      if (recyclerPay == null) {
        break missingId;
      }

      id = R.id.text_real_pay;
      TextView textRealPay = rootView.findViewById(id);
      if (textRealPay == null) {
        break missingId;
      }

      id = R.id.text_vip_pay;
      TextView textVipPay = rootView.findViewById(id);
      if (textVipPay == null) {
        break missingId;
      }

      // The cast holds only when rootView is the layout's LinearLayout root; a view of another
      // class throws ClassCastException here.
      return new LayoutPayBinding((LinearLayout) rootView, dialogPaywayClose, recyclerPay,
          textRealPay, textVipPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
